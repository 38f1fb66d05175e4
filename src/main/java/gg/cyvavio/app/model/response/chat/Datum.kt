package gg.cyvavio.app.model.response.chat

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * One match-chat message, from the messages list or from the chat channel.
 * image, nickname and name may be replaced with the sender's data from the user pool.
 */
class Datum {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("created_at")
    var created_at: Date? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    /**
     * For a system event this is the text that is shown.
     */
    @SerializedName("name")
    var name: String? = null

    @SerializedName("role")
    var role: String? = null

    /**
     * "system_event" for service messages.
     */
    @SerializedName("event_type")
    var eventType: String? = null
}
