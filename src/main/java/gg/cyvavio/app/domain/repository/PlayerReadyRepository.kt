/*
 * Tells the Tournament API through playerReady that the player is ready for a match, taking the
 * tournament id first and the match id second. The response carries only Empty, so the success
 * lambda just signals that the call completed. This repository is the handler passed to call, and
 * outcomes reach scs or err when set.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class PlayerReadyRepository: MainRepository<Empty>(), ResponseBehaviour<Empty> {

    fun request(tournamentId: Int, matchId: Int) {
        call(retrofit.create(Tournament::class.java).playerReady(tournamentId, matchId), this)
    }

    fun onSuccessCallback(s: (Empty) -> Unit): PlayerReadyRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): PlayerReadyRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: Empty) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
