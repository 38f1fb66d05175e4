/*
 * Groups the navigation actions that the global leaderboard screen can reach. Each function
 * returns a NavDirections built by the matching action in NavGraphXmlDirections, passing its
 * arguments through unchanged. The private constructor leaves the companion functions as the only
 * way in.
 */
package gg.cyvavio.app.ui.home.leaderboard

import androidx.navigation.NavDirections

import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool

class GlobalLeaderboardFragmentDirections private constructor() {
  companion object {
    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * Callers that leave out invite get false.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType,
        invite)

    /**
     * Takes the same arguments as actionOpenTournamentDetails but delegates to a different graph
     * action.
     */
    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * openVoiceChat defaults to false, while multipleChat has no default and must always be given.
     */
    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)

    /**
     * Takes the same values as toMatchChatFragment but in a different order. multipleChat comes
     * last here and defaults to false, so positional calls cannot be moved between the two
     * functions unchanged.
     */
    fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament may be null and is null when omitted.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar accept null, while chatType, chatId and chatName are required.
     */
    fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * favGames and profiles are arrays rather than lists, and newGame defaults to false.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    /**
     * Unlike the other tournament actions, this one has no optional argument.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
