/*
 * Fetches one game profile of a user by user id and profile id, and reports the outcome to lambdas
 * added with the chainable onSuccessCallback and onFailCallback. The repository is its own
 * response handler, so onSuccess and onError forward to scs and err and do nothing while those are
 * null.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.profile.GameProfileResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class UserGameProfileRepository :
	MainRepository<GameProfileResponse>(),
	ResponseBehaviour<GameProfileResponse> {

	override fun onAny(loading: Boolean) {
		super<ResponseBehaviour>.onAny(loading)
	}

	fun request(id: Int, profileId: Int) {
		call(retrofit.create(User::class.java).getUserGameProfile(id, profileId), this)
	}

	fun onSuccessCallback(s: (GameProfileResponse) -> Unit): UserGameProfileRepository {
		addOnSuccessListener(s)
		return this
	}

	fun onFailCallback(e: (MainError) -> Unit): UserGameProfileRepository {
		addOnFailListener(e)
		return this
	}

	override fun onSuccess(data: GameProfileResponse) {
		scs?.let { it(data) }
	}

	override fun onError(error: MainError) {
		err?.let { it(error) }
	}
}
