/*
 * Renders tournament participants in a RecyclerView, adding placeholder rows when there are fewer
 * participants than the expected count. Positions below models.size bind a full participant row,
 * and positions past it use an empty layout. getItemCount, getItemViewType and onBindViewHolder
 * must therefore agree on that split. Tapping a filled row reports its position and participant
 * through callback.
 */
package gg.cyvavio.app.ui.tournament.participants

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipantEntity
import gg.cyvavio.app.utils.ui.CircleImageView
import gg.cyvavio.app.utils.ui.OnClickEvent
import kotlin.math.max

class ParticipantsAdapter(private val models: List<BaseParticipant>, private val participantCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TEAM and SOLO share the same row layout; only EMPTY selects a different one in
     * onCreateViewHolder.
     */
    val TEAM = 0
    val SOLO = 1
    val EMPTY = -1
    var callback: OnClickEvent<BaseParticipant>? = null
    var gameName: String? = null

    override fun getItemCount(): Int {
        // Pad with empty slots up to the expected participant count
        return if (participantCount == 0) {
            models.size
        } else {
            // max keeps every participant when there are more than expected, so 20 models with a
            // count of 16 give 20 rows.
            max(models.size, participantCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == EMPTY) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.empty_item_participant, parent, false)
            return EmptyHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false)
        return MyHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the real models is a padding slot. With 10 models and a count of 16,
        // positions 10 to 15 are EMPTY.
        return if (position >= models.size) {
            EMPTY
        } else {
            if (models[position] is TeamParticipantEntity) TEAM else SOLO
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Padding slots need no data, and returning here keeps models[position] from being read
        // out of range.
        if (getItemViewType(position) == EMPTY) return

        // Non-empty view types are always created as MyHolder, so this cast holds.
        holder as MyHolder
        val participant = models[position]
        holder.name.text = participant.name
        // The displayed number is one-based.
        holder.num.text = "${position + 1}"
        holder.status.text = participant.status
        Glide.with(holder.image)
            .load(participant.logo)
            .centerCrop()
            .error(R.drawable.ic_placeholder_new)
            .placeholder(R.drawable.ic_placeholder_new)
            .into(holder.image)

        // callback is read at bind time, so it has to be set before rows are bound for them to get
        // click listeners.
        if (callback != null) {
            holder.itemView.setOnClickListener { callback!!.onClickAdapter(position, participant) }
        }

        // Status is matched case-insensitively, and a null status falls to the else branch. The
        // raw text set above stays in place, except that ACTIVE is relabelled CHECKED IN.
        when (participant.status?.toUpperCase()) {
            "REGISTERED" -> {
                holder.status.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.status.context, R.color.statusColor))
                holder.status.setTextColor(Color.WHITE)
            }
            "ACTIVE" -> {
                holder.status.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.status.context, R.color.colorAccent))
                holder.status.setTextColor(Color.BLACK)
                holder.status.text = "CHECKED IN"
            }
            else -> {
                // Every branch sets both the tint and the text colour, so a recycled row does not
                // keep its previous participant's colours.
                holder.status.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.status.context, R.color.colorAccent))
                holder.status.setTextColor(Color.BLACK)
            }
        }
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView = view.findViewById(R.id.image)
        val num: TextView = view.findViewById(R.id.num)
        val name: TextView = view.findViewById(R.id.name)
        val status: AppCompatTextView = view.findViewById(R.id.status)
    }

    /**
     * Holds only the inflated empty layout; nothing is bound to it.
     */
    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

}
