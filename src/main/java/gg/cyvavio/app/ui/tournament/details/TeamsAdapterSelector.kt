/*
 * Reuses TeamsAdapter's binding with the compact team_item_compact row and makes each row
 * clickable.
 */
package gg.cyvavio.app.ui.tournament.details

import android.view.LayoutInflater
import android.view.ViewGroup
import gg.cyvavio.app.R
import gg.cyvavio.app.ui.home.community.team.TeamsAdapter

class TeamsAdapterSelector : TeamsAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.team_item_compact, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener {
            // The listener, when set, gets the position captured at bind time, that position's
            // team from data and the row view. With no listener the tap does nothing.
            click?.onClickAdapterCompat(position, data[position], holder.itemView)
        }
    }
}
