/*
 * Loads the images already submitted for a match. It uses one endpoint for standard matches
 * (request) and another for robin matches (requestRobin). Both feed the same
 * SubmittedImagesReponse type into the registered success listener, or a MainError into the
 * failure listener.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.results.SubmittedImagesReponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class SubmittedImagesRepository : MainRepository<SubmittedImagesReponse>(),
    ResponseBehaviour<SubmittedImagesReponse> {

    fun request(tId: Int, mId: Int) {
        call(retrofit.create(Tournament::class.java).getResults(tId, mId), this)
    }

    /**
     * The caller picks this variant by tournament format; it takes the same tournament and match
     * ids as request.
     */
    fun requestRobin(tId: Int, mId: Int) {
        call(retrofit.create(Tournament::class.java).getRobinResults(tId, mId), this)
    }

    fun onSuccessCallback(s: (SubmittedImagesReponse) -> Unit): SubmittedImagesRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): SubmittedImagesRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: SubmittedImagesReponse) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
