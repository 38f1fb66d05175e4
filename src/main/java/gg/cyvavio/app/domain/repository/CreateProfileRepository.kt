/*
 * Creates or edits a user profile from a ProfileRequest. Both calls report through the same pair
 * of callbacks, so one instance cannot tell which request a given result belongs to.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.profile.ProfileCreateResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class CreateProfileRepository : MainRepository<ProfileCreateResponse>(), ResponseBehaviour<ProfileCreateResponse> {
    fun request(request: ProfileRequest) {
        call(retrofit.create(User::class.java).createProfile(request), this)
    }

    fun edit(request: ProfileRequest, id: Int) {
        // The id selects the profile to edit and is passed before the request body.
        call(retrofit.create(User::class.java).editProfile(id, request), this)
    }

    /**
     * Returns this so that both setters can be chained before calling request or edit.
     */
    fun onSuccessCallback(s: (ProfileCreateResponse) -> Unit): CreateProfileRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): CreateProfileRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: ProfileCreateResponse) {
        if (scs != null) scs!!.invoke(data)
    }

    override fun onError(error: MainError) {
        // Null-checked, so when no failure listener is set the error is silently dropped.
        if (err != null) err!!.invoke(error)
    }
}
