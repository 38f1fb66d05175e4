/*
 * Declares the callbacks a presenter uses to drive a match-details screen: navigation to chat,
 * game, winner and lost screens, plus score reporting state, timers and status updates. It builds
 * on TournamentLoader and LifecycleStateView and declares methods only, so all behaviour belongs
 * to implementers.
 */
package gg.cyvavio.app.ui.match.details

import android.net.Uri
import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.TournamentLoader
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.viewmodel.MatchViewModel

interface MatchView : TournamentLoader, LifecycleStateView {

    fun setMatchType(type: MatchType)
    /**
     * joinToVoice defaults to false, so callers may leave it out.
     */
    fun navigateToChat(
        type: MatchType,
        tournamentId: Int,
        matchId: Int,
        tournamentName: String,
        joinToVoice: Boolean = false
    )

    fun showWaitingMatch(needShowForceStart: Boolean, showShareButton: Boolean)
    fun waitForResults()
    fun showScoreMenuSelecter()
    fun showExtGameMenu(canWeNow: Boolean)
    fun showPlayGame(showPrePlayAlert: Boolean)
    fun showReturnToGame()
    /**
     * last3 defaults to false, while isLast has no default and must always be given.
     */
    fun showWinnerScreen(isLast: Boolean, last3: Boolean = false)

    fun updateTime(time: String, status: MatchStatus)
    fun onMyResult(score1: String, score2: String)
    fun onGetImages(item: List<String>)
    fun onGetOpponentDiscordId(id: String?)
    fun showLostScreen(tournamentPosition: Int)
    fun disableScoreReporting()
    /**
     * Team and solo navigation take non-null Int ids, unlike navigateToTeamPage in MatchViewNew,
     * which accepts null.
     */
    fun setUpTeamNavigation(
        myTeamId: Int, opTeamId: Int
    )

    fun setUpSoloProfileNavigation(
        myUserId: Int, opUserId: Int
    )

    fun navigateToGame(uri: Uri)
    fun showVoiceChatIntro()
    fun hideScoreReporting(removeRefreshButton: Boolean)
    fun progress(isDisable: Boolean)
    fun onSendResultClicked()
    fun onSupportClicked()
    fun onSent()
    fun onRefreshResult()
    fun disableRetryScore(disable: Boolean)
    fun onSetScore()
    fun onPlayerCheckedIn()
    fun gameCancelled()
    fun onAdminCalled()
    fun statusNoMatch()
    fun extGameInConflict()
    fun showPrePlayAlert(uri: Uri)
    fun onGetMatchDetails(detailsModel: MatchViewModel)
    fun statusUpdate(status: MatchStatus)

}
