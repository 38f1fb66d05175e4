/*
 * Defines the contract the tournament details screen implements. Code driving the screen uses it
 * to push state into the view (tournament data, status text, registration, check-in, score,
 * bracket and chat visibility) and to request navigation, while the onXClicked methods are entry
 * points for user actions. It also extends LifecycleStateView, BaseStateView and TournamentLoader,
 * so an implementer must satisfy those as well. Only showBeforeCheckInMessage and
 * showCheckInMessage have default empty bodies; every other member must be implemented.
 */
package gg.cyvavio.app.ui.tournament.details

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.TournamentLoader
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.teams.UserTeam
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.TournamentListModel

interface TournamentDetailsView : LifecycleStateView, BaseStateView, TournamentLoader {
    fun onGetTournament(model: TournamentListModel)

    fun setResult(resultChange: Int)

    /**
     * The password defaults to null, so callers without one can pass only the team list.
     */
    fun showTeamChoice(team: List<UserTeam>, password: String? = null)

    fun showPasswordAlert()

    /**
     * teamMates is required here, while showTeamNotFound defaults it to 0.
     */
    fun showTeamCaptainNotFound(gameId: Int, platformId: Int, teamMates: Int)

    fun showTeamNotFound(gameId: Int, platformId: Int, teamMates: Int = 0)

    fun progress(show: Boolean)

    fun onJoinClicked()

    fun onJoined()

    fun onLeaveTournamentClicked()

    fun onLeft()

    fun onNotAllowedToJoin()

    fun onShareClicked()

    fun onRulesClicked()

    fun onParticipantsClicked()

    fun onBracketClicked()

    fun onChatClick()

    fun onNextMatchClicked(tournament: TournamentDetailsResponse<out BaseParticipantEntity>)

    fun onDiscordServerClicked()

    fun navigateChat(channel: String, type: ChatType, chatId: Int, chatName: String, image: String?)

    fun setStatus(status: String)

    fun enabledRegistration(enable: Boolean)

    /**
     * The join flag and hidePosition arrive together with position and earnedPoints, so the
     * implementer decides from these flags which of the numbers to show.
     */
    fun setMyScore(join: Boolean, position: Int, earnedPoints: Int, hidePosition: Boolean)

    fun onRegistrationClosed()

    fun onTimeToRegistrationClosed(time: String, over: Boolean)

    fun isChekined(checkin: Boolean)

    fun onCheckInStarted(enabled: Boolean)

    fun onTournamentStarted(enabled: Boolean)

    /**
     * The bracket's enabled state and its drawable resource id are set in a single call.
     */
    fun enableBracket(enable: Boolean, idDrawable: Int)

    fun showChat(show: Boolean)

    fun showInfoNotEnoughSpot(show: Boolean)

    fun onGetRules(data: String)

    fun onGetBracketLink(link: String)

    fun isSubscribe()

    fun onParticipantCountUpdated(updated: Boolean)

    fun onTournamentFinish()

    fun navigateToCRTooltip()

    fun navigateToLeaderboard(id: Int, type: TournamentType)

    fun navigateToGameProfileEdit(favGame: List<Game>, game: Game, profiles: List<GameProfile>?)

    fun notRegistered()

    /**
     * The body is empty by default, so implementers that ignore this message need not override it.
     * timerBeforeCheckIn may be null, and it is null when omitted.
     */
    fun showBeforeCheckInMessage(show: Boolean, timerBeforeCheckIn: Int? = null) {}

    /**
     * Has a default empty body, like showBeforeCheckInMessage.
     */
    fun showCheckInMessage(show: Boolean) {}
}
