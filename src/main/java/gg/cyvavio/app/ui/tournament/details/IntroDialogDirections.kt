/*
 * Supplies the navigation actions available from the intro dialog, each as a NavDirections object
 * for a NavController to follow. Every function here passes its arguments unchanged to the
 * function of the same name on NavGraphXmlDirections and returns its result. Argument names, order
 * and defaults must therefore match that class.
 */
package gg.cyvavio.app.ui.tournament.details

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
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class IntroDialogDirections private constructor() {
  companion object {
    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * invite defaults to false, so callers that open a tournament without an invitation can leave
     * it out.
     */
    public fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)

    public fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId,
        tournamentType, invite)

    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * The argument order differs from toTftMatchChatFragment. Here multipleChat comes third and
     * has no default, while there it comes last and defaults to false, so positional calls cannot
     * be moved between the two.
     */
    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)

    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament is optional and defaults to null, so callers can open the match screen from just
     * the id and type.
     */
    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar accept null, while chatType, chatId and chatName must always be
     * given.
     */
    public fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * newGame defaults to false, and the arrays are handed on as given.
     */
    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType):
        NavDirections = NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
