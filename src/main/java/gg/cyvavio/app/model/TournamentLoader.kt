package gg.cyvavio.app.model

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse

interface TournamentLoader : BaseStateView {

	/**
	 * tournament may be null, so implementations must handle a load without details.
	 */
	fun onTournamentLoaded(tournament: TournamentDetailsResponse<CompatUndefinedParticipant>?)
}
