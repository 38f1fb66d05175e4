/*
 * Local outgoing message. It carries a temporary id taken from its creation time until sentId
 * stores the server id and marks it sent. isWrong clears the sent flag and records whether it
 * failed.
 */
package gg.cyvavio.app.model.response.chat

import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.BaseProfileEntity

import java.util.Date

class SendingMessage(text: String?, val users: BaseProfileEntity) : ChatMessageBase() {

    val waitID = System.currentTimeMillis()

    var messageWaitID: String = "wait_$waitID"

    private var sended = false
    private var error = false

    override val id: String get() = messageWaitID

    override fun isSent(): Boolean = sended

    override fun isError(): Boolean = error

    init {
        updated_at = Date()
        message = text
    }

    override var userId: Int = 0
        get() = users.entityId

    override fun getUser(): BaseProfileEntity = users

    var sentId: String
        get() = messageId
        set(id) {
            messageId = id
            sended = true
        }

    /**
     * Passing false leaves the message neither sent nor failed, back in the pending state.
     */
    fun isWrong(isError: Boolean) {
        sended = false
        error = isError
    }
}
