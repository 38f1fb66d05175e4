/*
 * Shows clan members with their point totals on top of the team member list. setPoints stores a
 * map from user id to points, reorders the inherited models by those points and redraws the whole
 * list. onBindViewHolder then adds a score row for joined members only, and getLocalizateRole maps
 * roles to clan wording, where "captain" becomes the clan leader label.
 */
package gg.cyvavio.app.ui.clan

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.ui.team.teamDetails.TeamMatesAdapter

class ClanMatesAdapter(_models: List<Mate>, _creatorId: Int, _isCreator: Boolean) :
    TeamMatesAdapter(_models, _creatorId, _isCreator) {

    private var points: Map<Int, Int> = emptyMap()

    fun setPoints(data: Map<Int, Int>) {
        points = data
        points = data.toSortedMap()
        // Members with the most points first, members without points last
        models = models.toMutableList()
            .sortedWith(compareByDescending {
                (when {
                    // A member missing from the map sorts as -1, below any real total. For
                    // example, points {5: 30, 7: 10} orders users 5, 7, then a user 9 who has no
                    // entry.
                    points.containsKey((it as Mate).user_id) -> points[(it as Mate).user_id]
                    else -> -1
                })
            })
        // Every position may have moved, so the whole list is rebound rather than single items.
        notifyDataSetChanged()
    }

    override fun getLocalizateRole(role: String): String {
        return when (role) {
            "captain" -> App.instance.getString(R.string.clan_leader)
            else -> App.instance.getString(R.string.member)
        }
    }

    override fun onBindViewHolder(holder: TeamMatesAdapter.MyHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only joined members show a score row; anyone else has the whole score group hidden.
        if ((models[position] as Mate).isJoined) {
            holder.itemView.findViewById<Group>(R.id.score_groups).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.score).text =
                (when {
                    // A missing entry shows 0 here, although the sort uses -1 for the same case.
                    points.containsKey((models[position] as Mate).user_id) -> points[(models[position] as Mate).user_id]
                    else -> 0
                }).toString()
        } else holder.itemView.findViewById<Group>(R.id.score_groups).visibility = View.GONE
    }

}
