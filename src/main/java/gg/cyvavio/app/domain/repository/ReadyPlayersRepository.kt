/*
 * Reads the ready status of a match through the Tournament API's getStatus endpoint as a
 * ReadyPlayersResponse, taking the tournament id first and the match id second. Unlike
 * PlayerReadyRepository, which calls playerReady, this one only queries the status. Results go to
 * scs and errors to err when those are non-null.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.ReadyPlayersResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class ReadyPlayersRepository: MainRepository<ReadyPlayersResponse>(), ResponseBehaviour<ReadyPlayersResponse> {

    fun request(tId: Int, mId: Int) {
        call(retrofit.create(Tournament::class.java).getStatus(tId, mId), this)
    }

    fun onSuccessCallback(s: (ReadyPlayersResponse) -> Unit): ReadyPlayersRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): ReadyPlayersRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: ReadyPlayersResponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
