/*
 * Callback contract a chat screen implements, on top of MainView, to receive loaded history, an
 * empty-history signal, incoming messages, send outcomes and loading state.
 */
package gg.cyvavio.app.ui.match.details

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.model.viewmodel.ChatViewModel

interface ChatView: MainView {
    fun onMessagesLoaded(list: List<ChatViewModel>)
    fun onNoMessages()
    fun onMessageArrived(message: ChatViewModel)
    fun onMessageSent(success: Boolean, wentToServer: Boolean, message: String, error: MainError? = null)
    fun onMessageLoading(isLoadingMore: Boolean)
}
