/*
 * Reply to a sent chat message, adding id, text and timestamps to Empty; createdAt starts as the
 * construction time and keeps it when created_at is absent.
 */
package gg.cyvavio.app.model.response.chat

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.Empty

import java.util.Date

class ChatSentResponse : Empty() {

    // ID message
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("message")
    lateinit var message: String

    @SerializedName("updated_at")
    lateinit var updatedAt: Date

    @SerializedName("created_at")
    var createdAt: Date = Date()
}
