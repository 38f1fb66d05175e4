package gg.cyvavio.app.ui.chat

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.NotificationInbox
import gg.cyvavio.app.model.response.chat.MessageType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.viewmodel.ChatCue
import gg.cyvavio.app.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The message list of a chat screen: owns the ChatAdapter, turns messages into ChatCues, and wires
 * the list, its scroll-down button and the optional input row.
 *
 * The list is laid out bottom-up: index 0 is the newest message, older pages are appended at the
 * end, and each day ends with a TIME_HEADER item, which therefore shows above that day's messages.
 *
 * It is a plain object, not a View, so screens may create it before their views exist and attach
 * views later (again after each view re-creation).
 */
class ChatListView(
    private val context: Context,
    /**
     * Own messages use the layout that also shows the sender's name and avatar.
     */
    extendedMyCue: Boolean = false,
    private val fabCallback: FabCallback,
    /**
     * Inbox notifications: admin cues drawn with the Cyvavio logo, read state taken from the
     * notification itself.
     */
    private val isInbox: Boolean = false
) {

    private val adapter = ChatAdapter(mutableListOf(), extendedMyCue, isInbox, this)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The list given to attach(). It stays readable after detach().
     */
    lateinit var recyclerView: RecyclerView
        private set

    private var bottomContainer: View? = null

    var listener: ChatActionListener? = null
        private set

    private var senderChecker: SenderChecker? = null
    private var analyticsPar: ParametersBuilder? = null

    /**
     * Newest message time (ms) the user has seen; saved by the presenters as the last-read mark.
     */
    var lastReadTime: Long = 0
        private set

    /**
     * Ids of messages shown since the last sync (the inbox sends them as read).
     */
    val readPool: MutableList<String> = mutableListOf()

    private var fabShown = false

    /**
     * Width of the list, used by the adapter to size image messages.
     */
    val width: Int
        get() = recyclerView.width

    private val fabScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // The button appears once the newest messages are scrolled out of sight.
            showFab(manager.findFirstVisibleItemPosition() > FAB_THRESHOLD)
        }
    }

    /**
     * Puts the messages into recyclerView (with a bottom-up LinearLayoutManager) and, when given,
     * wires the input row: R.id.message, R.id.send and R.id.sendImage.
     */
    fun attach(recyclerView: RecyclerView, bottomContainer: View? = null) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        recyclerView.adapter = adapter
        recyclerView.removeOnScrollListener(fabScrollListener)
        recyclerView.addOnScrollListener(fabScrollListener)

        this.bottomContainer = bottomContainer
        bottomContainer?.let { container ->
            val input = container.findViewById<EditText>(R.id.message)
            container.findViewById<Button>(R.id.send).setOnClickListener {
                val text = input.text.toString().trim()
                if (text.isEmpty()) return@setOnClickListener
                listener?.sendMessage(text)
                input.setText("")
                analyticsPar?.let { Utils.sendAnalytic("chat_send_click", it) }
            }
            container.findViewById<Button>(R.id.sendImage).setOnClickListener {
                listener?.selectImage()
            }
        }
    }

    fun detach() {
        if (!this::recyclerView.isInitialized) return
        recyclerView.removeOnScrollListener(fabScrollListener)
        recyclerView.adapter = null
        bottomContainer?.findViewById<Button>(R.id.send)?.setOnClickListener(null)
        bottomContainer?.findViewById<Button>(R.id.sendImage)?.setOnClickListener(null)
        bottomContainer = null
    }

    /**
     * Click listener for the screen's scroll-down button.
     */
    fun attachFab(): View.OnClickListener = View.OnClickListener {
        recyclerView.scrollToPosition(0)
        showFab(false)
    }

    fun addListener(listener: ChatActionListener) {
        this.listener = listener
    }

    fun addSenderChecker(checker: SenderChecker) {
        senderChecker = checker
    }

    /**
     * Parameters sent with the "chat_send_click" event each time the user presses send.
     */
    fun setAnalyticsPar(params: ParametersBuilder) {
        analyticsPar = params
    }

    fun invalidateChat() {
        adapter.reset()
    }

    /**
     * A loaded page, newest first. The first page fills an empty list; later pages go after the
     * oldest message.
     */
    fun addInitAll(data: List<ChatMessageBase>) {
        val cues = withTimeHeaders(data.map { toCue(it) })
        if (adapter.itemCount == 0) adapter.addInitAll(cues)
        else adapter.addPage(cues)
    }

    /**
     * A new message from the real-time channel, which may arrive on a background thread.
     */
    fun receiveMessage(message: ChatMessageBase) {
        onMain { receive(toCue(message)) }
    }

    /**
     * Inbox page, newest first.
     */
    fun addMessages(data: List<NotificationInbox>) {
        addInitAll(data)
    }

    /**
     * New inbox notifications, newest first.
     */
    fun receiveMessages(messages: List<NotificationInbox>) {
        onMain {
            messages.asReversed().forEach { receive(toCue(it)) }
        }
    }

    /**
     * status false: the message was just sent and is shown as waiting; true: the server confirmed
     * it.
     */
    fun onSuccessSend(status: Boolean, message: SendingMessage) {
        onMain {
            val cue = toCue(message)
            if (status) adapter.update(cue)
            else {
                receive(cue)
                if (this::recyclerView.isInitialized) recyclerView.scrollToPosition(0)
            }
        }
    }

    fun onErrorSent(text: CharSequence, message: SendingMessage) {
        onMain {
            val cue = toCue(message)
            cue.isError = true
            cue.isWait = false
            adapter.update(cue)
        }
    }

    /**
     * Sends a failed own message again (called when the user taps it).
     */
    fun resend(cue: ChatCue) {
        val listener = listener ?: return
        if (cue.attachImage) {
            val uri = Uri.parse(cue.messageText)
            val bytes = try {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: Exception) {
                null
            } ?: return
            adapter.remove(cue)
            listener.sendImageMessage(uri, bytes)
        } else {
            adapter.remove(cue)
            listener.sendMessage(cue.messageText)
        }
    }

    /**
     * Called by the adapter the first time an unread message is shown.
     */
    fun wasRead(id: String) {
        readPool.add(id)
    }

    fun wasReadLast(time: Long) {
        if (time > lastReadTime) lastReadTime = time
    }

    /**
     * Starts a reply to the message: its sender is mentioned in the input.
     */
    fun setReply(cue: ChatCue) {
        val input = bottomContainer?.findViewById<EditText>(R.id.message) ?: return
        if (cue.name.isNotBlank()) {
            input.setText("@${cue.name} ")
            input.setSelection(input.text.length)
        }
        input.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * No translation service exists in the app, so the adapter keeps its "show translation" link
     * hidden.
     */
    fun getTranslateEnable(): Boolean = false

    /**
     * Reached only with translation enabled: puts the message back to untranslated.
     */
    fun getTranslate(text: String, position: Int) {
        adapter.getItem(position).isTranslated = 0
        adapter.notifyItemChanged(position)
    }

    private fun showFab(show: Boolean) {
        if (show == fabShown) return
        fabShown = show
        fabCallback.showFab(show)
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block()
        else mainHandler.post(block)
    }

    /**
     * Adds the newest message at index 0, after a header when it starts a new day.
     */
    private fun receive(cue: ChatCue) {
        val newest = adapter.messages.firstOrNull { it.type != ChatCue.CueType.TIME_HEADER }
        if (newest == null || newest.date != cue.date) {
            adapter.receive(timeHeader(cue))
        }
        adapter.receive(cue)
    }

    /**
     * Adds a header after the last message of every day in a page (newest first). A page that
     * continues the list gets the header of the list's oldest day back if the day changes at the
     * seam (ChatAdapter.addPage drops that header).
     */
    private fun withTimeHeaders(cues: List<ChatCue>): List<ChatCue> {
        val result = mutableListOf<ChatCue>()
        var previous: ChatCue? = adapter.messages.lastOrNull { it.type != ChatCue.CueType.TIME_HEADER }
        for (cue in cues) {
            if (previous != null && previous.date != cue.date) result.add(timeHeader(previous))
            result.add(cue)
            previous = cue
        }
        if (previous != null && cues.isNotEmpty()) result.add(timeHeader(previous))
        return result
    }

    private fun timeHeader(cue: ChatCue): ChatCue {
        val header = ChatCue(
            ChatCue.CueType.TIME_HEADER,
            DateUtils.getRelativeTimeSpanString(cue.timeUnix, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
        )
        header.id = "header_" + cue.date
        header.date = cue.date
        header.timeUnix = cue.timeUnix
        header.isRead = true
        return header
    }

    private fun toCue(message: ChatMessageBase): ChatCue {
        val cue = ChatCue(message.id)
        val created: Date = message.createdAt
        cue.timeUnix = created.time
        cue.date = dayFormat.format(created)
        cue.time = DateFormat.getTimeFormat(context).format(created)
        cue.userId = message.userId
        val user = message.getUser()
        cue.name = user.entityName
        cue.avatar = user.entityPhoto
        cue.attachImage = message.messageType == MessageType.IMAGE

        val text = message.message ?: ""
        val isMine = senderChecker?.checkIfIsRight(message.userId) ?: false
        when {
            text.startsWith(SERVICE_PREFIX) -> {
                cue.type = ChatCue.CueType.SERVICE__CUE
                cue.messageText = serviceText(text.removePrefix(SERVICE_PREFIX), cue.name)
            }
            message.messageType == MessageType.WITHDRAW && message.currency != null -> {
                cue.type = ChatCue.CueType.MY_WITHDRAW
                cue.attachWithdraw = Pair(message.amount, message.currency!!)
                cue.messageText = text
            }
            message.isAdmin -> {
                cue.type = ChatCue.CueType.ADMIN_CUE
                cue.messageText = text
            }
            isMine -> {
                cue.type = ChatCue.CueType.MY_CUE
                cue.messageText = text
            }
            else -> {
                cue.type = ChatCue.CueType.OTHER_CUE
                cue.messageText = text
            }
        }
        cue.isEmoji = !cue.attachImage && isOnlyEmoji(text)

        if (message is SendingMessage) {
            cue.isWait = !message.isSent() && !message.isError()
            cue.isError = message.isError()
        }
        cue.isRead = when {
            message is NotificationInbox -> message.wasRead()
            isMine -> true
            else -> cue.timeUnix <= lastReadTime
        }
        return cue
    }

    /**
     * Service messages carry a code after "<#>"; call_admin is shown as a sentence.
     */
    private fun serviceText(code: String, name: String): String {
        return if (code == "call_admin") context.getString(R.string.s2_admin_called, name)
        else code
    }

    private fun isOnlyEmoji(text: String): Boolean {
        if (text.isBlank() || text.length > EMOJI_MAX_LENGTH) return false
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val emojiPart = Character.getType(cp) == Character.OTHER_SYMBOL.toInt() ||
                    cp == 0x200D || cp in 0xFE00..0xFE0F || cp in 0x1F3FB..0x1F3FF
            if (!emojiPart) return false
            i += Character.charCount(cp)
        }
        return true
    }

    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    companion object {
        private const val FAB_THRESHOLD = 3
        private const val SERVICE_PREFIX = "<#>"
        private const val EMOJI_MAX_LENGTH = 12
    }
}
