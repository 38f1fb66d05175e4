/*
 * Declares the screen contract a TFT match view exposes, so its presenter can show the tournament
 * name and round and navigate onward.
 */
package gg.cyvavio.app.ui.match.tft

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant

interface TftView : LifecycleStateView {

    fun navigateToScreen(status: String, tournamentId: Int, matchId: Int, me: CompatUndefinedParticipant)

    fun setTournamentName(title: String)

    fun setRound(round: TftMatch)
}
