/*
 * Holds one chat list entry, which is either a message from the user, another user, an admin or a
 * service, a time header or a withdrawal. It carries display flags such as avatarVisibility, read,
 * error and wait state. Assigning messageText also rebuilds messageSpannable through makeLinks.
 * makeLinks turns HTML anchors and bare web addresses into spans that open in a Custom Tab.
 * Entries are equal when their ids match.
 */
package gg.cyvavio.app.model.viewmodel

import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.text.HtmlCompat
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.ExchangeRates
import gg.cyvavio.app.ui.debug.LogApp

class ChatCue {
    enum class CueType {
        MY_CUE, OTHER_CUE, ADMIN_CUE, SERVICE__CUE, TIME_HEADER, MY_WITHDRAW
    }

    var date = ""
    var type: CueType = CueType.MY_CUE
    var name: String = ""
    var team: String = ""
    var userId = 0

    /**
     * The initializer "" sets the backing field without running this setter. messageSpannable
     * therefore stays uninitialized until messageText is assigned, and reading it before then
     * throws UninitializedPropertyAccessException.
     */
    var messageText: String = ""
        set(value) {
            messageSpannable = makeLinks(value)
            field = value
        }

    var messageOriginalText: String? = null
    lateinit var messageSpannable: Spannable

    var avatar: String? = "https://upload.wikimedia.org/wikipedia/en/1/11/WERG_90.5_logo.png"
    var time: String = ""
    /**
     * A value of 0 makes both isExtend and showVerticalPadding true. showVerticalPadding also
     * requires clipTopPadding to be false.
     */
    var avatarVisibility = 0
    var id: String? = null
    var isError = false
    var isRead = false
    var attachImage = false
    var attachWithdraw : Pair<Float, ExchangeRates>? = null
    var isWait = false

    var isTranslated = 0
    var isEmoji = false

    var imageHeight = 0

    var timeUnix = 0L

    constructor()

    /**
     * Used for TIME_HEADER entries. It sets only type and time, and id stays null.
     */
    constructor(timeHeader: CueType, updatedAt: String): this() {
        type = timeHeader
        time = updatedAt
    }

    constructor(id: String) : this() {
        this.id = id
    }

    fun isExtend(): Boolean {
        return avatarVisibility == 0
    }

    fun showVerticalPadding(clipTopPadding: Boolean): Boolean {
        return avatarVisibility == 0 && !clipTopPadding
    }

    /**
     * Adds a ClickableSpan with the same start, end and flags as the URLSpan. The URLSpan stays
     * attached as well. On click, it opens span.url in a Custom Tab using the clicked view's
     * context.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                LogApp.d("onClick", "onClick")
                Toast.makeText(App.applicationContext(), "Click!", Toast.LENGTH_LONG).show()
                val intent = CustomTabsIntent.Builder()
                    .build()
                // finally call launchUrl() method of
                // CustomTabIntent class by passing the context and URL in parameters
                intent.launchUrl(view.context, Uri.parse(span.url))
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
    }

    /**
     * HTML is parsed first and bare web addresses are linkified after. Both anchor tags and plain
     * URLs then become URLSpans, and each gets a Custom Tab click handler. Linkify removes the
     * URLSpans already there, so the anchors' spans are set again after it.
     */
    fun makeLinks(text: String): SpannableStringBuilder {
        // FROM_HTML_MODE_COMPACT parses the text, so tags like anchors become URLSpans before
        // Linkify runs.
        val spannable = Spannable.Factory.getInstance()
            .newSpannable(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT))
        val anchors = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            .map { Triple(it, spannable.getSpanStart(it), spannable.getSpanEnd(it)) }
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        anchors.forEach { (span, start, end) -> spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val strBuilder = SpannableStringBuilder(spannable)
        // The builder is a copy of spannable, so the two lengths match. The returned spans include
        // both the re-added anchors and the addresses Linkify found.
        val urls = strBuilder.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        return strBuilder
    }

    /**
     * Only id is compared, so two cues whose ids are both null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ChatCue) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        // A null id hashes as the string "null", which matches equals treating null ids as equal.
        return id.toString().hashCode()
    }

    /**
     * Copies only avatarVisibility, which the layout checks above depend on.
     */
    fun copyVisibleState(chatCue: ChatCue) {
        this.avatarVisibility = chatCue.avatarVisibility
    }


}
