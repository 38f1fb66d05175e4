/*
 * Gives the call-admin sheet typed builders for the navigation actions that lead away from it.
 * Each function in the companion object passes its arguments, in the same order, to the function
 * of the same name on NavGraphXmlDirections and returns that NavDirections as it is. Default
 * values such as invite = false, openVoiceChat = false and tournament = null are filled in here
 * before the call is passed on, so callers may leave them out. Nothing here keeps state, so the
 * functions can be called in any order.
 */
package gg.cyvavio.app.ui.match.chat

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
 * The private constructor leaves the companion functions as the only entry points; no instance is
 * ever created.
 */
public class CallAdminBottomSheetDialogDirections private constructor() {
  public companion object {
    /**
     * Actions without arguments return the shared action directly, so they lead to the same place
     * from any screen.
     */
    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * This call and actionOpenRedirectToMatch take the same three arguments and differ only in
     * which action they return.
     */
    public fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(
        tournamentId,
        tournamentType,
        invite,
    )

    public fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(
        tournamentId,
        tournamentType,
        invite,
    )

    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * Here multipleChat is the third argument and has no default, so the caller must always choose
     * it.
     */
    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(
        tournamentId,
        matchId,
        multipleChat,
        tournamentName,
        tournamentType,
        openVoiceChat,
    )

    /**
     * Unlike toMatchChatFragment, multipleChat comes last and defaults to false. The same argument
     * list in the other function's order would therefore bind to the wrong parameters, so named
     * arguments are the safer way to call it.
     */
    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(
        tournamentId,
        matchId,
        tournamentName,
        tournamentType,
        openVoiceChat,
        multipleChat,
    )

    /**
     * tournament may be null and defaults to null, so the match screen can be opened with only an
     * id and a type.
     */
    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(
        tournamentId,
        tournamentType,
        tournament,
    )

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
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(
        users,
        channel,
        chatType,
        chatId,
        chatName,
        avatar,
    )

    /**
     * newGame defaults to false, so editing an existing favourite is the default case.
     */
    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(
        favGames,
        selectedGame,
        profiles,
        newGame,
    )

    /**
     * Neither argument has a default, and unlike the tournament-detail actions this one takes no
     * invite flag.
     */
    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
