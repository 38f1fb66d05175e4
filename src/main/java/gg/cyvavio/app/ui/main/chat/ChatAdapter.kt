/*
 * Shows a list of chat entries in a RecyclerView, where each entry is either one chat row or a
 * merged group that expands into several chat rows. getItemViewType picks the row kind by checking
 * whether the entry is a MergeChatModel; onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the holder and entry to fill it. The list lives in one field that setDate
 * replaces, and the adapter does not notify the RecyclerView itself, so callers must do that after
 * replacing it. Clicks on any chat row, including rows nested inside a group, go to the one
 * listener given at construction.
 */
package gg.cyvavio.app.ui.main.chat

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ChatListItemBinding
import gg.cyvavio.app.databinding.ChatListMergedItemBinding
import gg.cyvavio.app.model.viewmodel.ChatBaseModel
import gg.cyvavio.app.model.viewmodel.ChatModel
import gg.cyvavio.app.model.viewmodel.MergeChatModel
import gg.cyvavio.app.utils.loadWithLocal
import gg.cyvavio.app.utils.ui.OnClickEvent

class ChatAdapter(private val listener: OnClickEvent<ChatModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any entry that is not a MergeChatModel gets type 0 and is drawn as a single row.
     */
    private var TYPE_SINGLE = 0
    private val TYPE_MERGE = 1

    /**
     * Starts empty, so the item count is 0 until setDate is called.
     */
    private var chats: List<ChatBaseModel> = emptyList()

    fun getChats() = chats

    override fun getItemCount() = chats.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MERGE) {
            val view = ChatListMergedItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
            return MergeHolder(view)

        }
        val view = ChatListItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return SingleHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return if (chats[position] is MergeChatModel) TYPE_MERGE else TYPE_SINGLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts hold because the same entry type picked both the view type and the holder
        // created for it.
        if (getItemViewType(position) == TYPE_SINGLE) {
            (holder as SingleHolder).bind(chats[position] as ChatModel, listener)
        }

        if (getItemViewType(position) == TYPE_MERGE) {
            (holder as MergeHolder).bind(this, chats[position] as MergeChatModel, listener)
        }

    }

    /**
     * Only swaps the reference; the caller must call a notify method for the rows to redraw.
     */
    fun setDate(chats: List<ChatBaseModel>) {
        this.chats = chats
    }

    /**
     * Used directly by the adapter and also by MergeHolder to build the rows nested inside a
     * group.
     */
    class SingleHolder(val view: ChatListItemBinding) :
        RecyclerView.ViewHolder(view.root) {

        val context: Context get() = itemView.context

        fun bind(chatModel: ChatModel, listener: OnClickEvent<ChatModel>) {

            with(itemView) {
                // Nested rows are not bound by the RecyclerView itself, so the position here may
                // not be a real adapter position; the fragment's listener uses only the model.
                setOnClickListener { listener.onClickAdapter(absoluteAdapterPosition,chatModel) }


                Log.e("swffdeewrsgvergv","URL "+chatModel.image)
                Glide.with(context).loadWithLocal(chatModel.image).error(R.drawable.ic_placeholder_new).into(
                    view.icon
                )
                view.title.text = chatModel.title
                view.message.text = chatModel.message?: context.getString(R.string.no_messages)
                view.time.text = chatModel.time

                // Both branches set the typeface because views are recycled, and a row with a
                // message must not keep italics from an earlier row that had none.
                if (chatModel.message == null) {
                    view.message.setTypeface(null, Typeface.ITALIC)
                } else {
                    view.message.setTypeface(null, Typeface.NORMAL)
                }

                // INVISIBLE keeps the dot's space, so the text does not shift between read and
                // unread rows.
                view.unread.visibility = if (chatModel.unread) View.VISIBLE else View.INVISIBLE

                val drawable = chatModel.icon

                // A 0 resource means no drawable, which clears any icon left over from a recycled
                // row.
                if (drawable == null) {
                    view.title.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                } else {
                    view.title.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        0,
                        0,
                        0
                    )
                }

                view.holder.setBackgroundResource(chatModel.background)
            }

        }

    }

    class MergeHolder(val view: ChatListMergedItemBinding) :
        RecyclerView.ViewHolder(view.root) {

        val context: Context get() = itemView.context

        fun bind(
            adapter: ChatAdapter,
            mergeChatModel: MergeChatModel,
            listener: OnClickEvent<ChatModel>
        ) {

            // Removes the child rows added by an earlier bind of this recycled holder before new
            // ones are added.
            view.chats.removeAllViews()
            view.title.text = mergeChatModel.title

            // The flag is stored on the model, so a group keeps its open or closed state when it
            // is rebound; collapsed hides the rows and turns the arrow to 0°, expanded shows them
            // at 180°, animated over 220 ms.
            view.title.setOnClickListener {
                mergeChatModel.collapse = !mergeChatModel.collapse
                view.chats.visibility = if (mergeChatModel.collapse) View.GONE else View.VISIBLE
                view.arrow.animate().rotation(if (mergeChatModel.collapse) 0f else 180f)
                    .setDuration(220).start()
            }

            // A new SingleHolder is inflated for each nested chat on every bind; these rows are
            // never recycled.
            mergeChatModel.chats.forEach { chatModel ->
                val holder =
                    SingleHolder(ChatListItemBinding.inflate(LayoutInflater.from(context),view.chats,false))
                holder.view.topDivider.visibility = View.GONE
                holder.bind(chatModel, listener)
                view.chats.addView(holder.itemView)
            }

            // Sets the state from the model without animation, so a rebound group matches its
            // stored collapse flag.
            view.chats.visibility = if (!mergeChatModel.collapse) View.VISIBLE else View.GONE
            view.arrow.rotation = if (mergeChatModel.collapse) 0f else 180f
        }

    }

}
