/*
 * Provides navigation actions for the password dialog by passing each call unchanged to the
 * matching global action in NavGraphXmlDirections. Because the constructor is private, the
 * companion functions are the only entry point. Each returns a NavDirections that a NavController
 * can navigate with, and the default values here let callers leave out flags such as invite.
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

class EnterPasswordBottomSheetDialogDirections private constructor() {
  companion object {
    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * invite defaults to false, so a caller opening a tournament without an invite passes only the
     * id and the type.
     */
    public fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType,
        invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)

    public fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType,
        invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId,
        tournamentType, invite)

    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * The argument order differs from toTftMatchChatFragment: here multipleChat is third and
     * required, while there it comes last and defaults to false. Named arguments keep the two from
     * being mixed up.
     */
    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat,
        tournamentName, tournamentType, openVoiceChat)

    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament defaults to null, so it can be left out and only the id and type are passed.
     */
    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar may be null, while chatType, chatId and chatName must be given.
     */
    public fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * The three arrays are forwarded as given, and newGame defaults to false.
     */
    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    /**
     * This action takes only the tournament id and type, and neither has a default value.
     */
    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
