/*
 * Defines what the arena match screen must offer so that other code can push round standings,
 * timer text, pre-start, started and finished states, and win or loss outcomes to it. Because it
 * extends LifecycleOwner, callers can tie their observers to the screen's lifecycle.
 */
package gg.cyvavio.app.ui.match.arena

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.matches.ArenaMatch
import gg.cyvavio.app.model.viewmodel.RatingItem

interface ArenaMatchView : LifecycleOwner, BaseStateView, IntentProvider {

    fun onShowRound(
        match: ArenaMatch,
        listUsers: List<RatingItem>,
        rounds: Int,
        gameId: Int
    )

    fun setTitleName(string: String?)

    fun updateTimer(time: String)

    /**
     * Unlike updateTimer, this accepts null, so the right-hand timer can receive no text.
     */
    fun updateTimerRight(time: String?)

    fun showStarted(nextRound: ArenaMatch?)

    fun showPreStart(round: ArenaMatch, started: Boolean, isArena: Boolean)

    fun showFinished(nextRound: ArenaMatch?)

    fun showWin(tournamentId: Int, position: Int, gameId: Int, platformId: Int)

    fun showLoser(tournamentId: Int, position: Int, gameId: Int)

    fun toMyProof(tournamentId: Int, matchId: Int, images: List<String>)
}
