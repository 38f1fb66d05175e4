/*
 * Asks the Tournament API to remove a user from a tournament, passing the tournament id and then
 * the user id to leaveTournament in that order. A success carries only Empty, so the success
 * lambda just signals that the call completed. Failures go to err when it is non-null.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class LeaveTournamentRepository: MainRepository<Empty>(), ResponseBehaviour<Empty> {

    fun request(tId: Int, uId: Int) {
        call(retrofit.create(Tournament::class.java).leaveTournament(tId, uId), this)
    }

    fun onSuccessCallback(s: (Empty) -> Unit): LeaveTournamentRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): LeaveTournamentRepository {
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
