/*
 * Requests an invite link for the team with the given id and delivers either the DeepLinkGenerated
 * payload or a MainError to the registered lambdas.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.DeepLinkGenerated
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class DeepLinkTeamRepository : MainRepository<DeepLinkGenerated>(), ResponseBehaviour<DeepLinkGenerated> {
    fun request(id: Int) {
        // This object is the response handler, so the outcome arrives through onSuccess or onError
        // below.
        call(retrofit.create(Team::class.java).getInvite(id), this)
    }

    /**
     * Returns this for chaining; a later call replaces or adds to the listener as the base class
     * decides.
     */
    fun onSuccessCallback(s: (DeepLinkGenerated) -> Unit): DeepLinkTeamRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): DeepLinkTeamRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: DeepLinkGenerated) {
        if (scs != null) scs!!.invoke(data)
    }

    override fun onError(error: MainError) {
        // Does nothing when no failure listener was registered.
        if (err != null) err!!.invoke(error)
    }
}
