/*
 * Loads a tournament's matches, choosing the user or team endpoint by match type, and passes them
 * to registered listeners. Because call receives the repository itself, onSuccess and onError
 * forward the response to the scs and err lambdas. onSuccessCallback and onFailCallback register
 * those lambdas and return this for chaining.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.MatchesResponse
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import io.reactivex.Single

class TournamentMatchesRepository :
	MainRepository<MatchesResponse<BaseParticipant>>(),
	ResponseBehaviour<MatchesResponse<BaseParticipant>> {

	override fun onAny(loading: Boolean) {
		super<ResponseBehaviour>.onAny(loading)
	}

	/**
	 *
	 * @param id tournament id
	 * @param options map of options
	 * @param matchType decides between user and team matches
	 */
	fun request(id: Int, options: Map<String, String>, matchType: MatchType) {
		// Solo types go to getUserMatches and all others to getTeamMatches. Both results are cast
		// to Single<MatchesResponse<BaseParticipant>>, so one handler serves either, and options
		// are passed unchanged with the id.
		if (MatchType.isSolo(matchType))
			call(retrofit.create(Tournament::class.java).getUserMatches(id, options) as Single<MatchesResponse<BaseParticipant>>, this)
		else
			call(retrofit.create(Tournament::class.java).getTeamMatches(id, options) as Single<MatchesResponse<BaseParticipant>>, this)
	}

	/**
	 * wrapper for callbacks
	 */
	fun onSuccessCallback(s: (MatchesResponse<BaseParticipant>) -> Unit): TournamentMatchesRepository {
		addOnSuccessListener(s)
		return this
	}

	fun onFailCallback(e: (MainError) -> Unit): TournamentMatchesRepository {
		addOnFailListener(e)
		return this
	}

	override fun onSuccess(data: MatchesResponse<BaseParticipant>) {
		scs?.let { it(data) }
	}

	override fun onError(error: MainError) {
		err?.let { it(error) }
	}
}
