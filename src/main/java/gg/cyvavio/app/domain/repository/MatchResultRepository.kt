/*
 * Fetches the result of one match, identified by tournament id and match id, from the Tournament
 * API. The repository passes itself to call as the handler. The MatchResult or MainError is
 * forwarded to scs or err when that one is non-null, and both builder methods return this for
 * chaining.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.matches.MatchResult
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MatchResultRepository: MainRepository<MatchResult>(), ResponseBehaviour<MatchResult> {

    fun request(tId: Int, mId: Int) {
        call(retrofit.create(Tournament::class.java).getMatchResult(tId, mId), this)
    }

    fun onSuccessCallback(s: (MatchResult) -> Unit): MatchResultRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): MatchResultRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: MatchResult) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }

}
