/*
 * Loads the messages of one match as a ChatResponse from the Tournament API's getMessages
 * endpoint, taking the tournament id first and the match id second. This repository is the handler
 * given to call. Results go to scs and errors to err, each only when non-null, and the builder
 * methods return this for chaining.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.chat.ChatResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MessagesRepository: MainRepository<ChatResponse>(), ResponseBehaviour<ChatResponse> {

    fun request(tId: Int, mId: Int) {
        call(retrofit.create(Tournament::class.java).getMessages(tId, mId), this)
    }

    fun onSuccessCallback(s: (ChatResponse) -> Unit): MessagesRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): MessagesRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: ChatResponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
