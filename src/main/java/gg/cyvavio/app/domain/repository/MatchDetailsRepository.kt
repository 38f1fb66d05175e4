/*
 * Loads the matches of one tournament from the Tournament API's getMatchs endpoint, typed as an
 * APIListCrutch of MatchClassic from the bracket UI package. The repository acts as its own
 * ResponseBehaviour for call. onSuccess and onError pass each outcome to scs or err, skipping
 * whichever of them is null.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.ui.tournament.bracket.MatchClassic
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MatchDetailsRepository
    : MainRepository<APIListCrutch<MatchClassic>>(), ResponseBehaviour<APIListCrutch<MatchClassic>> {

    fun request(tournamentId: Int) {
        call(retrofit.create(Tournament::class.java).getMatchs(tournamentId), this)
    }

    fun onSuccessCallback(s: (APIListCrutch<MatchClassic>) -> Unit): MatchDetailsRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): MatchDetailsRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: APIListCrutch<MatchClassic>) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
