/*
 * Gives this screen typed navigation actions by forwarding each call, with the same arguments and
 * defaults, to the matching action in NavGraphXmlDirections. Each function returns NavDirections
 * for a NavController to navigate with, and none adds logic of its own.
 */
package gg.cyvavio.app.ui.wallet.exchange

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
class ExchangeFragmentDirections private constructor() {
  companion object {
    
    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()
    
    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()
    
    /**
     * invite defaults to false, so callers can pass just the id and the type.
     */
    fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType,
        invite: Boolean = false): NavDirections =
        NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)
    
    fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType,
        invite: Boolean = false): NavDirections =
        NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)
    
    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()
    
    /**
     * This action takes multipleChat as its third argument, while toTftMatchChatFragment takes it
     * last with a default of false, so positional calls to the two are not interchangeable.
     */
    fun toMatchChatFragment(tournamentId: Int, matchId: Int, multipleChat: Boolean,
        tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false):
        NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)
    
    fun toTftMatchChatFragment(tournamentId: Int, matchId: Int, tournamentName: String,
        tournamentType: TournamentType, openVoiceChat: Boolean = false, multipleChat: Boolean = false):
        NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)
    
    /**
     * tournament may be null and defaults to null.
     */
    fun actionOpenMatchFragment(tournamentId: Int, tournamentType: MatchType,
        tournament: TournamentDetailsResponseNonParticipant? = null): NavDirections =
        NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)
    
    /**
     * users, channel and avatar accept null; chatType, chatId and chatName are required.
     */
    fun openGeneralChatFragment(users: UserPool?, channel: String?, chatType: ChatType, chatId: Int,
        chatName: String, avatar: String?): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users,
        channel, chatType, chatId, chatName, avatar)
    
    /**
     * newGame defaults to false; the three other arguments are required.
     */
    fun openEditGameDialog(favGames: Array<Game>, selectedGame: Game, profiles: Array<GameProfile>,
        newGame: Boolean = false): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames,
        selectedGame, profiles, newGame)
    
    /**
     * Unlike the other tournament actions here, this one takes no optional arguments.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
