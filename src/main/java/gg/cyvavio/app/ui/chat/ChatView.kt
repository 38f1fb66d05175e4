/*
 * Callbacks the chat presenter calls to replace or extend the message list, report send status,
 * member count and errors, and supply the last read message time; the methods with bodies default
 * to doing nothing.
 */
package gg.cyvavio.app.ui.chat

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.chat.SendingMessage

interface ChatView : LifecycleOwner, ContextProvider {
    fun updateList(data: List<ChatMessageBase>)
    fun setMembersCount(size: Int)
    fun invalidate()
    /**
     * status false means shown but pending; true means confirmed.
     */
    fun onSuccessSend(status: Boolean, message: SendingMessage)
    fun onErrorSent(text: CharSequence, message: SendingMessage)
    fun addMessage(message: ChatMessageBase)
    fun getLastReadMessage(): Long

    fun onError(text: String)

    fun closeChat(){}
    fun navigateToImagePicker(){}
    fun onSaveLastReadMessage(
        channel: String,
        lastReadMessage: Long
    ){}

}
