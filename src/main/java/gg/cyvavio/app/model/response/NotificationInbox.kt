/*
 * Gson model of an inbox notification built on the chat message base, reporting created_at as both
 * its creation and update time and counting as read once read_at is set.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.ChatMessageBase

import java.util.Date
import java.util.Random
import kotlin.math.abs

class NotificationInbox : ChatMessageBase() {
    @SerializedName("notification_type")
    @Expose
    var type: String? = null
    @SerializedName("read_at")
    @Expose
    var read_at: Date? = null
    @SerializedName("created_at")
    @Expose
    lateinit var created_at: Date

    fun wasRead(): Boolean = read_at != null

    init {
        roleAdmin = true
    }

    override val createdAt: Date get() = created_at

    override val updateDate: Date get() = created_at

    /**
     * Each read draws a fresh random number and negates its absolute value, so the id is never
     * positive and differs between calls.
     */
    override var userId: Int = 0
        get() = abs(Random().nextInt()) * -1
}
