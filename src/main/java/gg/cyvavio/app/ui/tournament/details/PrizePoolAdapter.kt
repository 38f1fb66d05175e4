/*
 * Shows a tournament's prize list in a RecyclerView, one prize_list_item row per Prize in list
 * order. Binding a row fills in its place, its amount and the suffix for the place.
 */
package gg.cyvavio.app.ui.tournament.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.tournaments.Prize
import gg.cyvavio.app.utils.Utils

class PrizePoolAdapter(val prizePool: List<Prize>) :
    RecyclerView.Adapter<PrizePoolAdapter.PrizeHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrizeHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.prize_list_item, parent, false)
        return PrizeHolder(itemView)
    }

    override fun onBindViewHolder(holder: PrizeHolder, position: Int) {
        val item = prizePool[position]
        // String templates turn the numbers into text, so TextView does not read them as string
        // resource ids.
        holder.itemView.findViewById<TextView>(R.id.place).text = "${item.place}"
        holder.itemView.findViewById<TextView>(R.id.amount).text = "${item.amount}"
        // The suffix comes from Utils.getPuralsTh, given the row's context and the place number.
        holder.itemView.findViewById<TextView>(R.id.suffix).text =
            Utils.getPuralsTh(holder.itemView.context, item.place)
    }

    override fun getItemCount() = prizePool.size

    class PrizeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
