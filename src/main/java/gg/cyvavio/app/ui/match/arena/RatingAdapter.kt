/*
 * Shows a ranked list of RatingItem rows in a RecyclerView, each with a score, name, avatar,
 * position and a "you" marker. setData replaces the whole list, records in indexOfHead the index
 * of the first row flagged as you, and redraws every row. onBindViewHolder reads that list by
 * adapter position. The leading row is highlighted only when its score is positive, and card
 * clicks are passed to callback when one is set.
 */
package gg.cyvavio.app.ui.match.arena

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.AdapterDataProvider
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEvent

class RatingAdapter(
    val showMe: Boolean = true,
    val offsetItemNum: Int = 0
) : RecyclerView.Adapter<RatingAdapter.MyHolder>(), AdapterDataProvider<RatingItem> {

    /**
     * This delegates to the primary constructor with only showMe, so offsetItemNum stays 0.
     */
    constructor(
        listUsers: List<RatingItem>,
        _showMe: Boolean = true
    ) : this(_showMe) {
        setData(listUsers)
    }

    /**
     * offsetNum is added to every shown position, so rows can continue numbering from an earlier
     * list.
     */
    constructor(
        listUsers: List<RatingItem>,
        _showMe: Boolean = true,
        offsetNum: Int = 0
    ) : this(_showMe, offsetNum) {
        setData(listUsers)
    }

    private var models: MutableList<RatingItem> = mutableListOf()
    var callback: OnClickEvent<RatingItem>? = null
    private var showShadow = false
    /**
     * This is -1 when no row is marked you, because indexOfFirst finds nothing. It changes only
     * when setData runs.
     */
    var indexOfHead: Int = -1

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val avatar: CircleImageView = view.findViewById(R.id.avatar)
        val score: TextView = view.findViewById(R.id.score)
        val cron: ImageView = view.findViewById(R.id.cron)
        val position: TextView = view.findViewById(R.id.position)
        val you: TextView = view.findViewById(R.id.you)
    }

    override fun getItemCount(): Int = models.size

    fun showShadowSticky(show: Boolean) {
        showShadow = show
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.round_item_participant, parent, false)
        return MyHolder(view)
    }

    override fun getDataAt(pos: Int): RatingItem {
        return models[pos]
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = models[position]
        val context = holder.itemView.context
        holder.score.text = item.score.toString()
        holder.name.text = item.name
        holder.you.visibility = if ( item.you && showMe) View.VISIBLE else View.GONE
        // The crown appears only on row 0 with a score above 0, so a leader whose score is 0 gets
        // no crown and keeps the white score colour.
        holder.cron.visibility =
            if (position == 0 && item.score > 0) View.VISIBLE else View.GONE
        if (position == 0 && item.score > 0) {
            holder.score.setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            holder.score.setTextColor(context.resources.getColor(R.color.colorWhite))
        }
        // A position of -1 means unranked and is shown as a disabled "-". Otherwise the offset is
        // added: position 2 with offsetItemNum 10 shows "12".
        if (item.position == -1) {
            holder.position.text = "-"
            holder.position.isEnabled = false
        } else {
            holder.position.text = (item.position + offsetItemNum).toString()
            holder.position.isEnabled = true
        }
        // A 1.4dp stroke outlines the user's own row. It is reset to 0 for other rows on every
        // bind, because holders are recycled.
        holder.itemView.findViewById<MaterialCardView>(R.id.cardView).strokeWidth =
            if (item.you) DumpCalc.convertDpToPixel(1.4f, context).toInt() else 0
        Glide.with(context)
            .load(item.picture)
            .circleCrop()
            .error(R.drawable.ic_default_placeholder)
            .placeholder(R.drawable.ic_default_placeholder)
            .into(holder.avatar)
        if (callback != null) {
            // The listener captures the position and item from this bind and passes them to the
            // callback.
            holder.itemView.findViewById<MaterialCardView>(R.id.cardView)
                .setOnClickListener { callback!!.onClickAdapter(position, item) }
        }
        // The card is clickable only when a callback exists and the item carries a clickIntent.
        holder.itemView.findViewById<MaterialCardView>(R.id.cardView).isClickable =
            callback != null && item.clickIntent != null
    }

    fun setData(data: List<RatingItem>) {
        models.clear()
        models.addAll(data)
        findMe()
        // The whole list is redrawn, because the old and new data are not compared.
        notifyDataSetChanged()
    }

    private fun findMe() {
        // Only the first flagged row is recorded. Any later row with you set is still outlined but
        // is not reflected here.
        indexOfHead = models.indexOfFirst { it.you }
    }
}
