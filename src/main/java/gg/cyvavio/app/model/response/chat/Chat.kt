/*
 * Gson model of a chat entry whose type decides both the image it reports and the channel name
 * built for it.
 */
package gg.cyvavio.app.model.response.chat

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.R

class Chat {

    @SerializedName("channel")
    private var channel: String? = null

    @SerializedName("meta")
    private var _meta: JsonElement? = null

    @SerializedName("type")
    var type: ChatType? = null

    @SerializedName("title")
    lateinit var title: String

    // Inbox and admin chats use drawable resource ids, passed as strings
    @SerializedName("image")
    var image: String? = null
        get() {
            if (type === ChatType.INBOX_CHAT)
                return R.drawable.ic_img_inbox.toString()

            return if (type === ChatType.ADMIN_CHAT) R.drawable.ic_img_admin.toString() else field
        }


    @SerializedName("last_message")
    var lastMessage: SimpleMessage? = null

    /**
     * Inbox chats use a fixed name, and match chats build one from tournamentID and matchID in
     * meta (7 and 3 give chat.tournament.7.match.3). Other chats use channel, or an empty string
     * when it is null. A null type throws here unless it is INBOX_CHAT.
     */
    val fixChanel: String
        get() = if (type == ChatType.INBOX_CHAT)
            "inbox"
        else if (type!!.isMatchChat())
            "chat.tournament." + requiredMeta().get("tournamentID").asInt + ".match." + requiredMeta().get("matchID").asInt
        else
            channel ?: ""

    val meta: JsonObject? get() {
        // A missing meta or a JSON null gives null; a non-object meta throws from asJsonObject.
        if (_meta == null || _meta is JsonNull)
            return null

        return _meta!!.asJsonObject
    }

    /**
     * Throws when meta is null, so call it only for chats that carry meta, such as match chats.
     */
    fun requiredMeta(): JsonObject = meta!!
}
