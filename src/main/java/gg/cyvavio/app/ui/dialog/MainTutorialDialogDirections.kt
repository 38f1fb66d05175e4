/*
 * Gives the tutorial dialog a set of navigation actions, each forwarding its arguments unchanged
 * to the matching NavGraphXmlDirections action and returning the NavDirections it builds. The
 * class holds no state, and every parameter default is applied here before the call is forwarded.
 */
package gg.cyvavio.app.ui.dialog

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
 * The private constructor means the class is never instantiated, so callers reach the actions only
 * through the companion object.
 */
class MainTutorialDialogDirections private constructor() {
  companion object {
    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * If the caller omits invite, it is passed on as false. The same default applies to
     * actionOpenRedirectToMatch, which takes the same three arguments.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType,
        invite)

    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * Here multipleChat comes before tournamentName and has no default.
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
     * The parameter order differs from toMatchChatFragment: multipleChat comes last and defaults
     * to false. Callers using positional arguments must follow this order.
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
     * When no tournament details are supplied, null is forwarded to the graph action.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar may be null and are forwarded as they are, while the chat type, id
     * and name are required.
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
     * The favourites and profiles are passed as arrays. newGame is false unless the caller sets
     * it.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    /**
     * This is the only action taking just an id and a match type, and it has no optional
     * parameters.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
