/*
 * Posts a ChatMessage for tournament tId and match mId through the Tournament interface. The
 * ChatSentResponse or MainError goes to the callbacks registered with onSuccessCallback and
 * onFailCallback. Both registration methods return the repository, so they can be chained before
 * request.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.request.ChatMessage
import gg.cyvavio.app.model.response.chat.ChatSentResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class SendMessageRepository: MainRepository<ChatSentResponse>(), ResponseBehaviour<ChatSentResponse> {

    fun request(tId: Int, mId: Int, message: ChatMessage) {
        call(retrofit.create(Tournament::class.java).sendMessage(tId, mId, message), this)
    }

    fun onSuccessCallback(s: (ChatSentResponse) -> Unit): SendMessageRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): SendMessageRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: ChatSentResponse) {
        // If scs is null, the response is dropped without any error.
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
