/*
 * Supplies the NavDirections that the match chat screen uses to move elsewhere in the nav graph.
 * Every factory except openCallAdminBottomSheetDialog passes its arguments unchanged to the
 * matching global action in NavGraphXmlDirections. Argument names, order and defaults here must
 * therefore stay in step with that class. All factories live in the companion object, so callers
 * never need an instance.
 */
package gg.cyvavio.app.ui.match.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool

/**
 * The private constructor keeps the class from being instantiated, so only its companion functions
 * are used.
 */
class MatchChatFragmentDirections private constructor() {
  companion object {
    /**
     * This is the only action built here rather than delegated; it wraps the action id alone, so
     * the dialog receives no arguments.
     */
    fun openCallAdminBottomSheetDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.openCallAdminBottomSheetDialog)

    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * invite defaults to false, so callers that open a tournament without an invitation can leave
     * it out; actionOpenRedirectToMatch uses the same default.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)

    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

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
     * Unlike toMatchChatFragment, multipleChat comes last here and defaults to false, so
     * positional calls cannot be swapped between the two functions.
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
     * tournament may be left out, in which case null is passed on.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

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
     * newGame defaults to false, and the arrays are handed on as given.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
