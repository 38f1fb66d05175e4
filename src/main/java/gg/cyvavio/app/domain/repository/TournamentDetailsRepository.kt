/*
 * Fetches one tournament's details by id through the Retrofit Tournament service and passes the
 * result to listeners. The repository hands itself to call as the response handler, so onSuccess
 * and onError route the outcome to the scs and err lambdas. Register listeners with the chained
 * onSuccessCallback and onFailCallback before calling request.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

@Deprecated(message = "use RepositoryObserver")
class TournamentDetailsRepository :
	MainRepository<TournamentDetailsResponse<CompatUndefinedParticipant>>(),
	ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {

	/**
	 * Takes ResponseBehaviour's own onAny for loading changes, naming that interface explicitly
	 * with super<ResponseBehaviour>.
	 */
	override fun onAny(loading: Boolean) {
		super<ResponseBehaviour>.onAny(loading)
	}

	lateinit var tournament: TournamentDetailsResponse<CompatUndefinedParticipant>

	fun request(id: Int) {
		call(retrofit.create(Tournament::class.java).getTournament(id), this)
	}

	/**
	 * wrapper for callbacks
	 * Callback with result
	 */
	fun onSuccessCallback(s: (TournamentDetailsResponse<CompatUndefinedParticipant>) -> Unit): TournamentDetailsRepository {
		addOnSuccessListener(s)
		return this
	}

	fun onFailCallback(e: (MainError) -> Unit): TournamentDetailsRepository {
		addOnFailListener(e)
		return this
	}

	override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
		// Does nothing when no success lambda is held in scs.
		scs?.let { it(data) }
	}

	override fun onError(error: MainError) {
		err?.let { it(error) }
	}
}
