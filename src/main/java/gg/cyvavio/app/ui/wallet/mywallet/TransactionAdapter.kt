/*
 * Binds a list of Transaction objects to two row layouts through view binding. getItemViewType
 * picks the layout, onCreateViewHolder inflates the matching binding, and onBindViewHolder fills
 * it, loading the tournament image with Glide for prize rows. setData replaces the whole list and
 * redraws every row.
 */
package gg.cyvavio.app.ui.wallet.mywallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.databinding.PrizeTransactionItemBinding
import gg.cyvavio.app.databinding.UnknownTransactionItemBinding
import gg.cyvavio.app.model.response.Transaction
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Wallet history. A transaction with tournament details is shown as a prize row, any other as a
 * plain row with its type and status.
 */
class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: List<Transaction> = listOf()
    /**
     * Day.month and 24-hour time; for example, 5 March at 14:07 gives "05.03, 14:07". A single
     * instance is shared by every bind.
     */
    private val timeFormat = SimpleDateFormat("dd.MM, HH:mm", Locale.CANADA)

    class PrizeHolder(val binding: PrizeTransactionItemBinding) : RecyclerView.ViewHolder(binding.root)
    class UnknownHolder(val binding: UnknownTransactionItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(data: List<Transaction>) {
        // toList copies the list, so later changes to the caller's list do not show up until the
        // next setData.
        models = data.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = models.size

    override fun getItemViewType(position: Int): Int =
        if (models[position].additionalDetails != null) TYPE_PRIZE else TYPE_UNKNOWN

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PRIZE)
            PrizeHolder(PrizeTransactionItemBinding.inflate(inflater, parent, false))
        else
            UnknownHolder(UnknownTransactionItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = models[position]
        // Amount and currency are joined with a space; for example, 10 and "USD" give "10 USD".
        val value = "${item.amount} ${item.currency}"
        val time = timeFormat.format(item.createdAt)
        when (holder) {
            is PrizeHolder -> {
                // A PrizeHolder is created only for the prize view type, which getItemViewType
                // returns only when additionalDetails is non-null.
                val details = item.additionalDetails!!
                holder.binding.title.text = details.tournamentTitle
                holder.binding.place.text = details.participantPlace
                holder.binding.time.text = time
                holder.binding.value.text = value
                Glide.with(holder.binding.image).load(details.tournamentImage).into(holder.binding.image)
            }
            is UnknownHolder -> {
                holder.binding.type.text = item.type
                holder.binding.status.text = item.status
                holder.binding.time.text = time
                holder.binding.value.text = value
            }
        }
    }

    companion object {
        /**
         * Any two distinct values work, as long as getItemViewType and onCreateViewHolder use the
         * same ones.
         */
        private const val TYPE_PRIZE = 1
        private const val TYPE_UNKNOWN = 2
    }
}
