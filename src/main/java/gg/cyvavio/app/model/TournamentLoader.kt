/*
 * Callback interface extending BaseStateView, for a view that receives loaded tournament details
 * whose participants are typed as CompatUndefinedParticipant.
 */
package gg.cyvavio.app.model

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse

interface TournamentLoader : BaseStateView {

	fun onTournamentLoaded(tournament: TournamentDetailsResponse<CompatUndefinedParticipant>)
}
