/*
 * Joins a tournament through the Tournament API, choosing among its join endpoints by whether a
 * team id and a password are given. Every overload hands this repository to call as the handler,
 * and each outcome reaches scs or err when that one is set.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.request.JoinBody
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class JoinTournamentRepository: MainRepository<Empty>(), ResponseBehaviour<Empty> {

    fun request(id: Int) {
        call(retrofit.create(Tournament::class.java).join(id), this)
    }

    /**
     * A null password selects the team join without a body. Otherwise the password is wrapped in
     * JoinBody and sent along with the team id.
     */
    fun request(id: Int, teamId: Int, password: String?) {
        if (password != null)
            call(retrofit.create(Tournament::class.java).join(id, teamId, JoinBody(password)), this)
        else
            call(retrofit.create(Tournament::class.java).join(id, teamId), this)
    }

    fun request(id: Int, password: String) {
        call(retrofit.create(Tournament::class.java).join(id, JoinBody(password)), this)
    }

    fun onSuccessCallback(s: (Empty) -> Unit): JoinTournamentRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): JoinTournamentRepository {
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
