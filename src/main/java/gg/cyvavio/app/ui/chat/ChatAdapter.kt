/*
 * Renders a chat thread in a RecyclerView by packing each ChatCue's type, image flag and grouping
 * into one integer view type, then decoding that integer to pick a layout and holder. The
 * `messages` list is changed only through the adapter methods (initial load, appended pages,
 * received cues, updates, removals), and each loading path recomputes which avatars are hidden
 * before notifying. Every holder except the time header and info rows extends BaseViewHolder,
 * which remembers the bound cue and opens a copy/reply popup. Resending, translation, read marks,
 * reply and list width all go through the shared `chat` object. Translation moves a cue's
 * `isTranslated` from 0 to 1 on tap, and `updateTranslate` sets it to 2.
 */
package gg.cyvavio.app.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.generateViewId
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.AdminCueBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.viewmodel.ChatCue
import gg.cyvavio.app.model.viewmodel.ChatCue.CueType
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.match.details.ImageDetailsActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.utils.copyToClipboard
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.DumpCalc.convertDpToPixel
import gg.cyvavio.app.utils.handlers.DumpCalc.convertDpToPixelInt
import kotlin.math.min

class ChatAdapter(
    var messages: MutableList<ChatCue>,
    val extendedMyCue: Boolean,
    val showCyvavioLogo: Boolean,
    val chat: ChatListView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A negative position, such as RecyclerView.NO_POSITION (-1), returns false without calling
     * getItemViewType, which would throw on a negative list index.
     */
    fun isHeader(itemPosition: Int): Boolean {
        return if (itemPosition < 0)
            false
        else
            getItemViewType(itemPosition) == CueType.TIME_HEADER.ordinal
    }

    // View type = cue type ordinal, +10 for image attachments, +100 for continued (grouped) cues
    override fun getItemViewType(position: Int): Int {
        // Worked example with an assumed ordinal of 2: an extended cue gives 2, or 12 with an
        // image; a non-extended cue with the logo hidden gives 102, or 112 with an image.
        val cue = messages[position]

        // The +100 offset is used only when the cue is not extended and showCyvavioLogo is false.
        // With the logo shown, no continue holder is ever created.
        return if (cue.isExtend()) {
            if (cue.attachImage) cue.type.ordinal + 10 else cue.type.ordinal
        } else {
            if (!showCyvavioLogo) {
                if (cue.attachImage) cue.type.ordinal + 110 else cue.type.ordinal + 100
            } else {
                if (cue.attachImage) cue.type.ordinal + 10 else cue.type.ordinal
            }
        }
    }

    /**
     * Decodes the integer from getItemViewType. The +100 group is tried first for the "continue"
     * layouts, then the plain and +10 types, and anything left becomes an info row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parameter is copied so the +100 offset can be stripped below.
        var viewType = viewType
        val inflater = LayoutInflater.from(parent.context)

        // This check runs before the >99 branch, so it matches both the plain and the +100 MY_WITHDRAW types.
        if (viewType == CueType.MY_WITHDRAW.ordinal || viewType == CueType.MY_WITHDRAW.ordinal + 100)
            return WithDrawHolderContinue(inflater.inflate(R.layout.item_chat_my_withdraw, parent, false))

        // A +100 type with no continue holder falls through with its reduced value. For example, a
        // non-extended ADMIN_CUE or TIME_HEADER cue with the logo hidden still gets its normal
        // holder below.
        if (viewType > 99) {
            viewType -= 100
            if (viewType == CueType.OTHER_CUE.ordinal)
                return OtherCueViewHolderContinue(inflater.inflate(R.layout.item_chat_other_cue_continue, parent, false))
            else if (viewType == CueType.OTHER_CUE.ordinal + 10)
                return OtherImageCueViewHolderContinue(inflater.inflate(R.layout.item_chat_other_cue_continue, parent, false))
            else if (viewType == CueType.MY_CUE.ordinal) {
                // `extendedMyCue` is fixed for the adapter's lifetime, so every own-cue holder of
                // this adapter uses the same layout variant.
                val layoutRes = if (extendedMyCue) R.layout.item_chat_my_cue_continue else R.layout.item_chat_my_cue_compact_continue
                return MyCueViewHolderContinue(inflater.inflate(layoutRes, parent, false))
            } else if (viewType == CueType.MY_CUE.ordinal + 10) {
                val layoutRes = if (extendedMyCue) R.layout.item_chat_my_cue_continue else R.layout.item_chat_my_cue_compact_continue
                return MyImageCueViewHolderContinue(inflater.inflate(layoutRes, parent, false))
            }
        }
        if (viewType == CueType.MY_CUE.ordinal) {
            val layoutRes = if (extendedMyCue) R.layout.item_chat_my_cue else R.layout.item_chat_my_cue_compact
            return MyCueViewHolder(inflater.inflate(layoutRes, parent, false))
        } else if (viewType == CueType.MY_CUE.ordinal + 10) {
            val layoutRes = if (extendedMyCue) R.layout.item_chat_my_cue else R.layout.item_chat_my_cue_compact
            return MyImageCueViewHolder(inflater.inflate(layoutRes, parent, false))
        } else if (viewType == CueType.OTHER_CUE.ordinal)
            return OtherCueViewHolder(inflater.inflate(R.layout.item_chat_other_cue, parent, false))
        else if (viewType == CueType.OTHER_CUE.ordinal + 10)
            return OtherImageCueViewHolder(inflater.inflate(R.layout.item_chat_other_cue, parent, false))

        // Plain and image admin cues both use AdminCueViewHolder. The image part is added lazily
        // in its bind.
        if (viewType == CueType.ADMIN_CUE.ordinal) {
            val binding =
                AdminCueBinding.inflate(inflater, parent, false)
            // With the logo shown, the avatar is set to the silhouette and the name is hidden once
            // at creation. Bind does not redo this, so recycled holders keep it.
            if (showCyvavioLogo) {
                binding.avatar.setImageResource(R.drawable.ic_cyvavio_silhouette)
                binding.name.visibility = View.GONE
            }
            return AdminCueViewHolder(binding, showCyvavioLogo)
        } else if (viewType == CueType.ADMIN_CUE.ordinal + 10) {
            val binding =
                AdminCueBinding.inflate(inflater, parent, false)
            if (showCyvavioLogo) {
                binding.avatar.setImageResource(R.drawable.ic_cyvavio_silhouette)
                binding.name.visibility = View.GONE
            }
            return AdminCueViewHolder(binding, showCyvavioLogo)
        } else if (viewType == CueType.TIME_HEADER.ordinal)
            return TimeHeaderViewHolder(inflater.inflate(R.layout.time_header_item, parent, false))

        // Fallback for every type not matched above, inflated from the call_admin layout.
        return InfoCueViewHolder(inflater.inflate(R.layout.call_admin, parent, false))
    }

    /**
     * Holders built on BaseViewHolder bind themselves. The other two kinds are plain holders
     * filled here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cue = messages[position]
        var type = getItemViewType(position)

        // Strips the +100 offset so a header cue is recognised whether or not it was grouped.
        if (type > 99) type -= 100

        // Any non-Base holder whose type is not TIME_HEADER is cast to InfoCueViewHolder, matching
        // the fallback in onCreateViewHolder.
        if (holder is BaseViewHolder) holder.bind(cue)
        else if (type == CueType.TIME_HEADER.ordinal)
            (holder as TimeHeaderViewHolder).text.setText(cue.time)
        else
            (holder as InfoCueViewHolder).text.setText(cue.messageText)
    }


    override fun getItemCount() = messages.size

    /**
     * Appends to whatever the list already holds rather than replacing it, then does a full
     * refresh.
     */
    fun addInitAll(data: List<ChatCue>) {
        messages.addAll(data)
        calculateAvatarHiddable()
        notifyDataSetChanged()
    }

    /**
     * If the current list ends with a time header, that header is dropped before the page is
     * appended. Only one trailing header is checked.
     */
    fun addPage(data: List<ChatCue>) {
        val header = messages.lastOrNull()

        if (header != null && header.type == ChatCue.CueType.TIME_HEADER) {
            messages.remove(header)
        }
        messages.addAll(data)
        calculateAvatarHiddable()
        notifyDataSetChanged()
    }

    /**
     * The new cue goes to index 0, and the insert is notified before recalculating avatars so that
     * any later notifyItemChanged positions refer to the list after the insertion.
     */
    fun receive(data: ChatCue): ChatCue {
        messages.add(0, data)
        notifyItemInserted(0)
        calculateAvatarHiddableLast()
        return data
    }

    /**
     * Compares each cue with the one at i + 1 and hides its avatar (INVISIBLE, which keeps the
     * space) when both have the same userId. For userIds [A, A, B], index 0 becomes INVISIBLE and
     * indexes 1 and 2 stay VISIBLE. Only rows whose visibility actually changed are notified.
     * Unlike calculateAvatarHiddable, service cues are not treated specially here.
     */
    private fun calculateAvatarHiddableLast() {
        for ((i, cue) in messages.withIndex()) {
            val next = messages.getOrNull(i + 1)
            // The old value is kept to decide whether this row needs a change notification.
            val visibility = messages[i].avatarVisibility
            if (next != null && next.userId == cue.userId)
                messages[i].avatarVisibility = View.INVISIBLE
            else
                messages[i].avatarVisibility = View.VISIBLE
            if (visibility != messages[i].avatarVisibility)
                notifyItemChanged(i)
        }
    }

    /**
     * Same grouping rule, but a following SERVICE__CUE never hides the previous avatar. No
     * notifications are sent here because both callers follow it with notifyDataSetChanged.
     */
    private fun calculateAvatarHiddable() {
        for ((i, cue) in messages.withIndex()) {
            val next = messages.getOrNull(i + 1)
            if (next != null && next.userId == cue.userId && next.type!= ChatCue.CueType.SERVICE__CUE) {
                messages[i].avatarVisibility = View.INVISIBLE
            } else {
                messages[i].avatarVisibility = View.VISIBLE
            }
        }
    }

    fun reset() {
        LogApp.e("Profile List", "reset")
        messages.clear()
        notifyDataSetChanged()
    }

    /**
     * Marks a cue as read the first time its row is attached. A holder with no adapter position
     * (-1) gets null from getOrNull and is skipped.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val cue = messages.getOrNull(holder.adapterPosition) ?: return
        // Cues without an id are never marked. The flag is set before the callbacks so a later
        // re-attachment does not report the cue again.
        if (!cue.isRead && cue.id != null) {
            cue.isRead = true
            chat.wasRead(cue.id!!)
            chat.wasReadLast(cue.timeUnix)
            Log.e("unread_cache", "read   " + cue.timeUnix)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getItem(i: Int): ChatCue {
        return messages[i]
    }

    /**
     * Finds the stored cue through ChatCue equality, hands it to the new model via
     * copyVisibleState, and swaps the model into place. An unknown cue is ignored.
     */
    fun update(model: ChatCue) {
        val index = messages.indexOf(model)
        if (index != -1) {
            model.copyVisibleState(messages[index])
            messages[index] = model
            notifyItemChanged(index)
        }
    }

    /**
     * Unknown cues are ignored. Only the removed row is notified.
     */
    fun remove(model: ChatCue) {
        val index = messages.indexOf(model)
        if (index != -1) {
            messages.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * The original text is kept in messageOriginalText so the "show original" action in
     * TranslateCue can restore it. State 2 makes the row show the translated-by label. The
     * position indexes the list directly, so a stale or out-of-range value changes the wrong cue
     * or throws.
     */
    fun updateTranslate(translatedText: String, messageText: String, absoluteAdapterPosition: Int) {
        messages[absoluteAdapterPosition].messageOriginalText = messageText
        messages[absoluteAdapterPosition].messageText = translatedText
        messages[absoluteAdapterPosition].isTranslated = 2
        notifyDataSetChanged()
    }


    /**
     * The image and its time overlay are created in code and inserted into the bubble once in
     * init, so a recycled holder only reloads the image in bind.
     */
    inner class MyImageCueViewHolder(view: View) : MyCueViewHolder(view), ImageCueLoader {
        var image = ImageView(context)
        private val timeOverride = TextView(context)

        init {
            initImage(this, image, timeOverride, chat.width)
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)

            bindImage(chatCue, image, timeOverride)
            // Leaves a small right inset on own image bubbles, while the other image holders clear
            // the padding entirely.
            bubble.setPadding(0, 0, convertDpToPixelInt(6), 0)
        }
    }

    inner class OtherImageCueViewHolder(view: View) : OtherCueViewHolder(view), ImageCueLoader {
        var image = ImageView(context)
        private val timeOverride = TextView(context)

        init {
            initImage(this, image, timeOverride, chat.width)
            // Set here as well as through isTranslatable, which returns false and keeps the link
            // hidden on every bind.
            showTranslation.visibility = View.GONE
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            bindImage(chatCue, image, timeOverride)
            bubble.setPadding(0, 0, 0, 0)
        }

        /**
         * Also read by TranslateCue's init, so the override already applies while the superclass
         * is being constructed.
         */
        override fun isTranslatable(): Boolean {
            return false
        }
    }

    inner class MyImageCueViewHolderContinue(view: View) : MyCueViewHolderContinue(view), ImageCueLoader {
        var image = ImageView(context)
        private val timeOverride = TextView(context)

        init {
            initImage(this, image, timeOverride, chat.width)
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            bindImage(chatCue, image, timeOverride)
            bubble.setPadding(0, 0, 0, 0)
        }
    }

    inner class OtherImageCueViewHolderContinue(view: View) : OtherCueViewHolderContinue(view),
        ImageCueLoader {
        var image = ImageView(context)
        private val timeOverride = TextView(context)

        init {
            initImage(this, image, timeOverride, chat.width)
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            bindImage(chatCue, image, timeOverride)
            bubble.setPadding(0, 0, 0, 0)
        }

        override fun isTranslatable(): Boolean {
            return false
        }
    }

    /**
     * Default methods shared by the image and admin holders. initImage must run once per holder
     * before bindImage, because bindImage only fills views that initImage placed into the bubble.
     */
    interface ImageCueLoader {

        fun bindImage(chatCue: ChatCue, view: ImageView, timeOverride: TextView) {
            val options = RequestOptions()
                .transforms(CenterInside(), RoundedCorners(DumpCalc.convertDpToPixelInt(8)))

            // The cue's messageText is used as the image source. The same string is passed to the
            // details screen.
            Glide.with(view).load(chatCue.messageText).apply(options).into(view)
            timeOverride.text = chatCue.time

            view.setOnClickListener {
                val intent = Intent(view.context, ImageDetailsActivity::class.java)
                intent.putExtra("psn_id", chatCue.messageText)

                // Casts the view's context to Activity for the shared-element transition named
                // "image". A context that is not an Activity throws ClassCastException here.
                val transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(view.context as Activity, view, "image")
                view.context.startActivity(intent, transitionOptions.toBundle())
            }
        }

        /**
         * Wraps the image and a small time label in a FrameLayout placed first in the bubble, and
         * hides the holder's normal text and time views.
         */
        fun initImage(base: BaseViewHolder, image: ImageView, timeOverride: TextView, width: Int) {
            image.adjustViewBounds = true
            val layout = FrameLayout(image.context)
            // The width is the smaller of 70% of the list width and the list width minus 144 dp.
            // If the list is 1080 px wide and 144 dp converts to 432 px, the result is min(756,
            // 648) = 648 px.
            val expand = min(width * .7f, (width - convertDpToPixel(96f + 48f)))
            image.layoutParams = FrameLayout.LayoutParams(expand.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = convertDpToPixelInt(1.6f)
            image.setPadding(padding, padding, padding, padding)

            timeOverride.textSize = 8f
            val paddingOverride = convertDpToPixelInt(4)
            timeOverride.setBackgroundResource(R.drawable.gray_reactangle)
            timeOverride.setPadding(paddingOverride, 0, paddingOverride, padding / 2)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The time label sits over the image's bottom-end corner, inset by five times the
            // image padding.
            params.gravity = Gravity.END or Gravity.BOTTOM
            params.marginEnd = padding * 5
            params.bottomMargin = padding * 5
            timeOverride.layoutParams = params
            // A generated id is needed so the ConstraintSet below can refer to the new frame.
            layout.id = generateViewId()

            layout.addView(image)
            layout.addView(timeOverride)

            base.bubble.addView(layout, 0)

            // In a ConstraintLayout bubble, the frame is pinned to the parent (id 0 is
            // ConstraintSet.PARENT_ID) on all four sides. Text and time are hidden inside the set
            // so applying it does not make them visible again.
            if (base.bubble is ConstraintLayout) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(base.bubble as ConstraintLayout)
                constraintSet.connect(layout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                constraintSet.connect(layout.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
                constraintSet.connect(layout.id, ConstraintSet.START, 0, ConstraintSet.START, 0)
                constraintSet.connect(layout.id, ConstraintSet.END, 0, ConstraintSet.END, 0)
                constraintSet.setVisibility(base.text.id, View.GONE)
                constraintSet.setVisibility(base.time.id, View.GONE)
                (base.bubble as ConstraintLayout).setConstraintSet(constraintSet)
            }
            // Repeated outside the branch so bubbles of other layout types also hide text and
            // time.
            base.text.visibility = View.GONE
            base.time.visibility = View.GONE
        }
    }

    open inner class MyCueViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * findViewById returns null when the inflated layout lacks these views. Bind only fills
         * them when an avatar exists, and then requires the name view too.
         */
        var name: TextView? = view.findViewById(R.id.name)
        var avatar: ImageView? = view.findViewById(R.id.avatar)

        init {
            text.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Loaded once per holder and reused on every bind. A missing drawable throws at
         * construction because of `!!`.
         */
        val timerDrawable = view.context.getDrawable(R.drawable.ic_clock_time_small)!!
        val timerError = view.context.getDrawable(R.drawable.ic_error_sent)!!
        val errorColor = view.context.resources.getColor(R.color.redRest)
        val normalColor = view.context.resources.getColor(R.color.gray100)

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)

            // Every branch resets size, background alpha and time padding because holders are
            // recycled between emoji and normal cues. An emoji-only cue uses 62 sp with a
            // transparent bubble, and the time's end padding mirrors its start.
            if (chatCue.isEmoji) {
                text.textSize = 62f
                bubble.background.alpha = 0
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (context.resources.getDimension(R.dimen.chat_text_size))
                )
                bubble.background.alpha = 255
                time.setPadding(time.paddingStart, time.paddingTop, 0, time.paddingBottom)
            }
            text.text = chatCue.messageSpannable
            time.text = chatCue.time
            if (avatar != null) {
                name!!.text = chatCue.name

                Glide.with(avatar!!).load(chatCue.avatar).error(R.drawable.ic_placeholder_new).into(avatar!!)
                avatar!!.setOnClickListener {
                    PublicProfileActivity.startFromUserId(it.context, chatCue.userId)
                }
            }
            // Error cues cannot be selected, so a tap reaches the resend listener.
            text.setTextIsSelectable(!chatCue.isError)
            if (chatCue.isError) {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, timerError, null)
                // Replaces the popup listener that super.bind set on itemView. Because super.bind
                // sets it again on every bind, a holder reused for a non-error cue gets the popup
                // back. The listener re-checks isError at tap time.
                itemView.setOnClickListener {
                    if (chatCue.isError) {
                        chat.resend(chatCue)
                    }
                }
                time.setTextColor(errorColor)
                // The timestamp is replaced by the error text while the cue is failed.
                time.text = App.instance.getText(R.string.error)
            } else if (chatCue.isWait) {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, timerDrawable, null)
                time.setTextColor(normalColor)
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                time.setTextColor(normalColor)
            }
        }
    }

    /**
     * Same rendering as MyCueViewHolder without name and avatar, used for grouped own cues.
     */
    open inner class MyCueViewHolderContinue(view: View) : BaseViewHolder(view) {

        init {
            text.movementMethod = LinkMovementMethod.getInstance()
        }

        val timerDrawable = view.context.getDrawable(R.drawable.ic_clock_time_small)!!
        val timerError = view.context.getDrawable(R.drawable.ic_error_sent)!!
        val errorColor = view.context.resources.getColor(R.color.redRest)
        val normalColor = view.context.resources.getColor(R.color.gray100)

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            if (chatCue.isEmoji) {
                text.textSize = 62f
                bubble.background.alpha = 0
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (context.resources.getDimension(R.dimen.chat_text_size))
                )
                bubble.background.alpha = 255
                time.setPadding(time.paddingStart, time.paddingTop, 0, time.paddingBottom)
            }
            text.text = chatCue.messageSpannable
            time.text = chatCue.time

            text.setTextIsSelectable(!chatCue.isError)
            if (chatCue.isError) {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, timerError, null)
                itemView.setOnClickListener {
                    if (chatCue.isError) {
                        chat.resend(chatCue)
                    }
                }
                time.setTextColor(errorColor)
                time.text = App.instance.getText(R.string.error)
            } else if (chatCue.isWait) {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, timerDrawable, null)
                time.setTextColor(normalColor)
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                time.setTextColor(normalColor)
            }
        }
    }

    /**
     * Grouped cue from another user: text, time and translation controls only, no name or avatar.
     */
    open inner class OtherCueViewHolderContinue(view: View) : TranslateCue(view) {
        init {
            text.movementMethod = LinkMovementMethod.getInstance()
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            if (chatCue.isEmoji) {
                text.textSize = 62f
                bubble.background.alpha = 0
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (context.resources.getDimension(R.dimen.chat_text_size))
                )
                bubble.background.alpha = 255
                time.setPadding(time.paddingStart, time.paddingTop, 0, time.paddingBottom)
            }
            text.text = chatCue.messageSpannable
            time.text = chatCue.time
        }
    }

    /**
     * Used for own withdraw cues in both grouped and ungrouped form. attachWithdraw must be
     * non-null, or `!!` throws.
     */
    open inner class WithDrawHolderContinue(view: View) : BaseViewHolder(view) {
        var amount: TextView = view.findViewById(R.id.amount)
        var currency: TextView = view.findViewById(R.id.currency)

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            amount.text = chatCue.attachWithdraw!!.first.toString()
            text.text = chatCue.messageText
            time.text = chatCue.time

            // The value in parentheses is rate times amount. For example, an amount of 10 at a
            // rate of 2.5 shows 25 after the currency symbol.
            val value = chatCue.attachWithdraw!!.second.rate * chatCue.attachWithdraw!!.first
            currency.text = "(" + chatCue.attachWithdraw!!.second.symbol + " " + value + ")"
        }
    }


    /**
     * Ungrouped cue from another user, which also shows the sender's name and avatar. Tapping the
     * avatar opens the sender's public profile.
     */
    open inner class OtherCueViewHolder(view: View) : TranslateCue(view) {
        var name: TextView = view.findViewById(R.id.name)
        var avatar: ImageView = view.findViewById(R.id.avatar)

        init {
            text.movementMethod = LinkMovementMethod.getInstance()
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)

            if (chatCue.isEmoji) {
                text.textSize = 62f
                bubble.background.alpha = 0
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (context.resources.getDimension(R.dimen.chat_text_size))
                )
                bubble.background.alpha = 255
                time.setPadding(time.paddingStart, time.paddingTop, 0, time.paddingBottom)
            }
            text.text = chatCue.messageSpannable
            name.text = chatCue.name
            time.text = chatCue.time

            Glide.with(avatar).load(chatCue.avatar).error(R.drawable.ic_placeholder_new).into(avatar)
            avatar.setOnClickListener {
                PublicProfileActivity.startFromUserId(it.context, chatCue.userId)
            }
        }

        constructor(parent: ViewGroup, inflater: LayoutInflater) : this(inflater.inflate(R.layout.item_chat_other_cue, parent, true))
    }

    /**
     * Binds through the generated AdminCueBinding and can also show an image when the cue has one.
     */
    inner class AdminCueViewHolder(val binding: AdminCueBinding, val showCyvavioLogo: Boolean) :
        BaseViewHolder(binding.root),
        ImageCueLoader {

        var image = ImageView(context)
        /**
         * Guards initImage so the image frame is added to the bubble only once per holder, on the
         * first image cue it binds.
         */
        private var isInit: Boolean = false
        private val timeOverride = TextView(context)

        init {
            binding.text.movementMethod = LinkMovementMethod.getInstance()
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            binding.message = chatCue
            binding.clipTopPadding = showCyvavioLogo
            // The text view is looked up in the root and given the spannable before pending
            // bindings are run.
            binding.root.findViewById<TextView>(R.id.text).text = chatCue.messageSpannable
            binding.executePendingBindings()

            if (chatCue.attachImage) {
                if (!isInit) {
                    initImage(this, image, timeOverride, chat.width)
                    isInit = true
                }
                bindImage(chatCue, image, timeOverride)
            }
        }

    }

    /**
     * Adds the show-translation link and the by-Google label. Both views must exist in the layout.
     */
    open inner class TranslateCue(view: View) : BaseViewHolder(view) {
        var showTranslation: TextView = view.findViewById(R.id.showTranslation)
        var byGoogle: TextView = view.findViewById(R.id.byGoogle)

        init {
            // Reads chat.getTranslateEnable() at construction. Bind reads it again, so later
            // changes take effect on rebind.
            if (!chat.getTranslateEnable() || !isTranslatable())
                showTranslation.visibility = View.GONE
            showTranslation.paintFlags = showTranslation.paintFlags or
                    Paint.UNDERLINE_TEXT_FLAG
        }

        override fun bind(chatCue: ChatCue) {
            super.bind(chatCue)
            if (chatCue.isEmoji) {
                byGoogle.visibility = View.GONE
                showTranslation.visibility = View.GONE
            } else {
                showTranslation.visibility = if (chat.getTranslateEnable() && isTranslatable()) View.VISIBLE else View.GONE
                // `isTranslated` values are 0 for untranslated, 1 for a request in progress, and 2
                // for showing the translation.
                if (chatCue.isTranslated == 1) {
                    showTranslation.setText(R.string.translating)
                    byGoogle.visibility = View.GONE
                } else if (chatCue.isTranslated == 2) {
                    showTranslation.setText(R.string.show_original)
                    byGoogle.visibility = View.VISIBLE
                } else {
                    showTranslation.setText(R.string.show_translation)
                    byGoogle.visibility = View.GONE
                }
            }

            // A tap while the state is 1 does nothing, so a pending request cannot be sent twice.
            // Tapping in state 2 restores messageOriginalText, or an empty string if it is null.
            // The position is read at tap time.
            showTranslation.setOnClickListener {
                if (chatCue.isTranslated == 0) {
                    chatCue.isTranslated = 1
                    notifyItemChanged(absoluteAdapterPosition)
                    chat.getTranslate(chatCue.messageText, absoluteAdapterPosition)
                } else if (chatCue.isTranslated == 2) {
                    chatCue.isTranslated = 0
                    chatCue.messageText = chatCue.messageOriginalText ?: ""
                    notifyItemChanged(absoluteAdapterPosition)
                }
            }
        }

        open fun isTranslatable(): Boolean {
            return true
        }
    }

    /**
     * Shared base for the cue holders. It requires views with ids bubble, text and time, and opens
     * a copy/reply popup on tap.
     */
    abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Both click listeners are attached only in bind, which sets this field first, so onClick
         * never sees it uninitialised.
         */
        private lateinit var cue: ChatCue
        var bubble: ViewGroup = view.findViewById(R.id.bubble)
        var text: TextView = view.findViewById(R.id.text)
        val context: Context = view.context
        var time: TextView = view.findViewById(R.id.time)

        open fun bind(chatCue: ChatCue) {
            cue = chatCue

            text.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The popup is anchored to the bubble and themed dark. Returning true marks any menu
            // item as handled.
            val popup = PopupMenu(ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dark), bubble)
            popup.inflate(R.menu.chat_context_menu)
            popup.setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.copy -> {
                        copyToClipboard(text.text.toString(), R.string.copied)
                    }
                    R.id.reply -> {
                        chat.setReply(cue)
                    }
                }
                true
            }
            popup.show()
        }
    }

    /**
     * Static nested holder with no adapter access, filled directly in onBindViewHolder with the
     * cue's messageText.
     */
    class InfoCueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var text: TextView = view.findViewById(R.id.text)
    }

    /**
     * Filled in onBindViewHolder with the cue's time.
     */
    class TimeHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var text: TextView = view.findViewById(R.id.text)
    }
}
