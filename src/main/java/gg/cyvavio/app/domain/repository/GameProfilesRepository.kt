/*
 * Requests a user's game profiles by id from the User API and hands the outcome to lambdas
 * supplied by the caller. request passes this repository to call as its ResponseBehaviour, and
 * onSuccess and onError forward to scs and err when those are set. Both builder methods return
 * this, so registration and the request can be chained in one expression.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

@Deprecated("")
class GameProfilesRepository: MainRepository<GameProfiles>(), ResponseBehaviour<GameProfiles> {

    fun request(id: Int) {
        call(retrofit.create(User::class.java).getGameProfiles(id), this)
    }

    fun onSuccessCallback(s: (GameProfiles) -> Unit): GameProfilesRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): GameProfilesRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: GameProfiles) {
        // With no success listener registered, scs is null and the profiles are dropped.
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
