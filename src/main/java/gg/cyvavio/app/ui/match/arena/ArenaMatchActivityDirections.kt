/*
 * Lists the navigation actions that the arena match screen can fire. Each function only forwards
 * its arguments to the function of the same name on NavGraphXmlDirections, so destinations and
 * argument keys are defined there. Defaults declared here, such as invite = false or tournament =
 * null, take effect when a caller leaves those arguments out, before the call is forwarded.
 */
package gg.cyvavio.app.ui.match.arena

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
 * The constructor is private, so the class is never instantiated and all calls go through the
 * companion functions.
 */
class ArenaMatchActivityDirections private constructor() {
  companion object {
    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    public fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)

    public fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)

    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * Here multipleChat is required and comes third, while toTftMatchChatFragment takes it last
     * with a default of false. Named arguments avoid mixing up the two orders.
     */
    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat,
        tournamentName, tournamentType, openVoiceChat)

    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId, tournamentName,
        tournamentType, openVoiceChat, multipleChat)

    /**
     * The tournament details are optional; when the caller leaves them out, null is forwarded.
     */
    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)

    /**
     * users, channel and avatar are passed on as is, including null.
     */
    public fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId, chatName,
        avatar)

    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)

    /**
     * This takes the same two values that ArenaMatchActivityArgs carries.
     */
    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
