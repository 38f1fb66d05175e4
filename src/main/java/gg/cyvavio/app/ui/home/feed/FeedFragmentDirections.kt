/*
 * Navigation directions for the feed screen, each returning NavDirections for a NavController.
 * Only the news activity action belongs to this screen and carries no arguments. Every other
 * function passes its arguments, in the same order, to the graph-wide NavGraphXmlDirections.
 * Defaults such as invite, openVoiceChat, multipleChat, newGame and tournament are repeated here
 * so callers can omit them.
 */
package gg.cyvavio.app.ui.home.feed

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
 * The private constructor means it is never created; only the companion functions are used.
 */
class FeedFragmentDirections private constructor() {
  companion object {
    /**
     * Carries the action id with an empty argument bundle.
     */
    fun actionFeedFragmentToNewsActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feedFragment_to_newsActivity)

    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * Takes the same parameters as actionOpenRedirectToMatch but resolves to a different graph
     * action.
     */
    fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType, invite: Boolean =
        false): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
            tournamentType, invite)

    fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType, invite: Boolean =
        false): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId,
            tournamentType, invite)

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
     * Parameter order differs from toMatchChatFragment: multipleChat comes last with a false
     * default, so positional callers must follow this order.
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
     * tournament may be left out and defaults to null.
     */
    fun actionOpenMatchFragment(
        tournamentId: Int,
        tournamentType: MatchType,
        tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId,
        tournamentType, tournament)

    /**
     * users, channel and avatar may be null, while chatType, chatId and chatName are required.
     */
    fun openGeneralChatFragment(
        users: UserPool?,
        channel: String?,
        chatType: ChatType,
        chatId: Int,
        chatName: String,
        avatar: String?
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel,
        chatType, chatId, chatName, avatar)

    fun openEditGameDialog(
        favGames: Array<Game>,
        selectedGame: Game,
        profiles: Array<GameProfile>,
        newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame,
        profiles, newGame)

    /**
     * Neither argument has a default, so both must be given.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
      NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
