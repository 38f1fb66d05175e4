/*
 * Declares the screen contract that MatchTeamPresenterNew drives: onChatClick calls
 * navigateVoiceChat, and loading team matches can call showVoiceChatIntro. Besides navigation to
 * chat, score selection, images and winner screens, it carries score and external game status
 * updates. navigateToWinnerScreen is the only method with a body, so implementers need not supply
 * it.
 */
package gg.cyvavio.app.ui.match.details

import android.net.Uri
import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.TournamentLoader
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.MatchViewModel

interface MatchViewNew : TournamentLoader, LifecycleStateView {

    fun navigateChat(
        type: MatchType,
        tournamentId: Int,
        matchId: Int,
        tournamentName: String,
        tournamentType: TournamentType,
        multipleTabs: Boolean
    )

    fun navigateToWinner123Screen(
        tournamentId: Int,
        gameId: Int,
        participantId: Int,
        position: Int,
        isTeam: Boolean,
        players: Int,
        hideBracketButton: Boolean,
    )

    fun navigateToWinnerScreen(
        tournamentId: Int,
        gameId: Int,
        participantId: Int,
        isTeam: Boolean,
        players: Int,
        hideBracketButton: Boolean,
    ) {
        // Delegates with position fixed at 1. An override of navigateToWinner123Screen therefore
        // also handles this call, unless this method is overridden as well.
        navigateToWinner123Screen(tournamentId, gameId, participantId, 1, isTeam, players, hideBracketButton)
    }

    fun navigateToRoundDrawPage()
    fun navigateToGame(uri: Uri?)
    /**
     * Takes the same parameters as navigateChat, so a call site can switch between the two without
     * changing its arguments.
     */
    fun navigateVoiceChat(
        type: MatchType,
        tournamentId: Int,
        matchId: Int,
        tournamentName: String,
        tournamentType: TournamentType,
        multipleTabs: Boolean
    )

    fun setModel(
        detailsModel: MatchViewModel,
        tournamentType: TournamentType,
        isTeamGame: Boolean,
        waitingOpponentForReady: Boolean
    )

    /**
     * myScore and opScore may be null, while myImages is non-null and may be empty.
     */
    fun navigateToScoreSelector(
        type: TournamentType,
        tournamentId: Int,
        matchId: Int,
        myScore: Int?,
        opScore: Int?,
        myImages: List<String>,
        avatarOne: String?,
        avatarTwo: String?,
        isRoundDraw: Boolean
    )

    fun navigateToMyImages(
        tournamentId: Int,
        matchId: Int,
        imagePath: List<String>,
        type: TournamentType
    )

    /**
     * isRoundLose defaults to false, so it can be left out.
     */
    fun navigateToRoundWinnerScreen(isRoundLose: Boolean = false)
    fun setImages(imagePath: List<String>)
    fun updateTime(time: String, status: MatchStatus)
    /**
     * winner is a plain Int with no null case, while both scores may be null.
     */
    fun updateScore(
        myScore: Int?,
        opScore: Int?,
        inConflict: Boolean,
        winner: Int,
        proof: Boolean
    )

    /**
     * status and gameMatchIDExternal may be null, while matchStatus and both flags are required.
     */
    fun updateExternalGameStatus(
        whiteListUpdated: Boolean,
        updateExtGameStatus: Boolean,
        status: ClashRoyaleMatchStatus?,
        matchStatus: MatchStatus,
        gameMatchIDExternal: String?
    )

    fun setExternalGameStatus(status: ClashRoyaleMatchStatus?, checkInAvailable: Boolean)
    fun showPrePlayAlert(uri: Uri?)
    fun showVoiceChatIntro()
    /**
     * The id is nullable, matching the presenter's listeners, which pass null for a participant
     * without a team.
     */
    fun navigateToTeamPage(team1: Int?)
}
