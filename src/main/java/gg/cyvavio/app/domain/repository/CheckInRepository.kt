/*
 * Sends a tournament check-in for a given id and forwards either the empty response or the error
 * to lambdas registered through the chained setters.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class CheckInRepository : MainRepository<Empty>(), ResponseBehaviour<Empty> {
    fun request(id: Int) {
        // Passes this object as the ResponseBehaviour, so the result comes back through onSuccess
        // or onError below.
        call(retrofit.create(Tournament::class.java).checkIn(id), this)
    }

    fun onSuccessCallback(s: (Empty) -> Unit): CheckInRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): CheckInRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: Empty) {
        // The stored listener is read when the result arrives; if none is set, the result is
        // dropped.
        if (scs != null) scs!!.invoke(data)
    }

    override fun onError(error: MainError) {
        if (err != null) err!!.invoke(error)
    }
}
