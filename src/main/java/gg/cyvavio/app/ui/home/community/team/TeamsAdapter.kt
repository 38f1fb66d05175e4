/*
 * Shows a list of teams as rows with the team name, member counts, game name with platform, and
 * logo. Game names come from an id-to-name map built once at construction, either from the games
 * passed in or from the cached GamesStore. Callers fill the rows with addAll (replace), add
 * (append) or clear, and a row tap is passed to click with its position, team and view.
 */
package gg.cyvavio.app.ui.home.community.team

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEventShared

open class TeamsAdapter(val gameData : List<Game>? = null) : RecyclerView.Adapter<TeamsAdapter.MyHolder>() {

    var data = ArrayList<Team>()
    var click: OnClickEventShared<Team>? = null
    /**
     * Game id to game name, filled once in init and only read in onBindViewHolder; a repeated id
     * keeps the name seen last.
     */
    private var games: HashMap<Int, String>

    init {
        if (gameData != null) {
            games = HashMap<Int, String>().apply {
                gameData.forEach {
                    this[it.id] = it.name
                }
            }
        } else {
            // No games passed in: fall back to the cached games list
            val localDataCache =
                App.mainComponent.localData().getCacheModel(GamesStore::class.java)
            LogApp.d("localDataCache ", "TeamsAdapter getCacheModel  " + localDataCache)
            games = HashMap()
            // With no cache entry or a null list the map stays empty, so every row shows an empty
            // game name.
            localDataCache?.run {
                list?.forEach {
                    games.put(it.id, it.name)
                }
            }
        }
    }


    class MyHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.team_item, parent, false)
        return MyHolder(view!!)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val team = data.get(position)
        holder.itemView.findViewById<TextView>(R.id.name).text = team.name
        // The string resource takes three arguments in this order: team mates, maximum players,
        // substitutes.
        holder.itemView.findViewById<TextView>(R.id.team_members).text = holder.itemView.context
            .getString(
                R.string.team_size_and_sub_line, team.teamMatesCount,
                team.maxPlayers,
                team.teamSubstituteCount
            )
        // A gameId missing from the map gives an empty name, so the text starts with " | "
        // followed by the platform name.
        holder.itemView.findViewById<TextView>(R.id.game).text =
            (games[team.gameId] ?: "") + " | " + Utils.getPlatformName(team.platformId)

        // When the logo fails to load, the placeholder drawable is shown instead.
        Glide.with(holder.itemView.context)
            .load(team.logo)
            .error(R.drawable.ic_placeholder_new)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.image))

        // Replaces the listener MyHolder set in its init; the tap does nothing while click is
        // null.
        holder.itemView.setOnClickListener {
            click?.onClickAdapter(position, data.get(position), holder.itemView)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addAll(teams: List<Team>) {
        data.clear()
        data.addAll(teams)
        notifyDataSetChanged()
    }

    fun add(teams: List<Team>) {
        val sizeBefore = data.size
        data.addAll(teams)
        // Only the appended range is announced, e.g. 20 rows plus 10 new teams notifies 10
        // insertions starting at position 20.
        notifyItemRangeInserted(sizeBefore, teams.size)
    }

    fun clear() {
        data = ArrayList()
        notifyDataSetChanged()
    }
}
