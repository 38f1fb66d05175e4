/*
 * Keeps lambdas supplied by the caller for a list of Platform values and relays outcomes to them.
 * onSuccess passes the list to scs and onError passes the MainError to err, each only when that
 * one is non-null. onSuccessCallback and onFailCallback return this, so registrations can be
 * chained.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.platforms.Platform
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class PlatformsRepository: MainRepository<List<Platform>>(), ResponseBehaviour<List<Platform>> {

    fun request() {}

    fun onSuccessCallback(s: (List<Platform>) -> Unit): PlatformsRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): PlatformsRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: List<Platform>) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
