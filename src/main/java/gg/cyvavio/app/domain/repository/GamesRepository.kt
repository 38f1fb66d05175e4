/*
 * Fetches the list of games from the Common API, with no parameters, and relays it to registered
 * lambdas. The repository is its own ResponseBehaviour handler for call. onSuccess and onError
 * forward to scs and err only when those are non-null, so an outcome with no lambda is ignored.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class GamesRepository: MainRepository<List<Game>>(), ResponseBehaviour<List<Game>> {

    fun request() {
        call(retrofit.create(Common::class.java).getGames(), this)
    }

    fun onSuccessCallback(s: (List<Game>) -> Unit): GamesRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): GamesRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: List<Game>) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
