/*
 * Lists the global navigation actions that can be reached from the winner-round popup. Each
 * function passes its arguments unchanged to the matching NavGraphXmlDirections function and
 * returns what that function builds. Default values declared here fill in any omitted arguments
 * before they are passed on explicitly.
 */
package gg.cyvavio.app.ui.match.popups

import androidx.navigation.NavDirections
import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool

/**
 * The private constructor stops instances from being created, so callers use the companion
 * functions directly.
 */
class WinnerRoundFragmentDirections private constructor() {
  companion object {
    fun openFeedFragment(): NavDirections =
        NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * invite defaults to false. The inferred return type is whatever NavGraphXmlDirections
     * returns.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ) = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)

    /**
     * This takes the same parameters as actionOpenTournamentDetails but leads to a different
     * global action.
     */
    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ) = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * multipleChat is required and comes third here.
     */
    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ) = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat, tournamentName,
        tournamentType, openVoiceChat)

    /**
     * The parameter order differs from toMatchChatFragment. multipleChat is last and defaults to
     * false, so positional callers must not reuse that call's order.
     */
    fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ) = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId, tournamentName,
        tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament is nullable and defaults to null, so callers can navigate with only the id and
     * the type.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ) = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)

    /**
     * users, channel and avatar may be null. chatType, chatId and chatName are required.
     */
    fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ) = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId,
        chatName, avatar)

    /**
     * newGame defaults to false. The arrays are passed along as given.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ) = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)

    /**
     * This leads to a destination that is an activity and takes only the id and the match type.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType) =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
