/*
 * Gives the chats screen its navigation targets. Each companion function builds a NavDirections by
 * passing its arguments, unchanged and in the same order, to the graph-wide action of the same
 * name in NavGraphXmlDirections. The class holds no state, and the functions do not depend on one
 * another.
 */
package gg.cyvavio.app.ui.main.chat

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
 * The private constructor means no instance can be made, so callers use the companion functions
 * directly, as in ChatsFragmentDirections.toHome().
 */
class ChatsFragmentDirections private constructor() {
    companion object {
        fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()
        fun toHome(): NavDirections = NavGraphXmlDirections.toHome()
        /**
         * invite defaults to false, so a caller opening tournament details without an invitation
         * can leave it out.
         */
        fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)
        fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)
        fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()
        fun toMatchChatFragment(tournamentId: Int, matchId: Int, multipleChat: Boolean, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat, tournamentName, tournamentType, openVoiceChat)
        /**
         * Unlike toMatchChatFragment, multipleChat comes last here and defaults to false.
         * Positional calls must not assume the two functions share an argument order.
         */
        fun toTftMatchChatFragment(tournamentId: Int, matchId: Int, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false, multipleChat: Boolean = false): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId, tournamentName, tournamentType, openVoiceChat, multipleChat)
        /**
         * tournament defaults to null, so the match destination can be opened with only an id and
         * a type.
         */
        fun actionOpenMatchFragment(tournamentId: Int, tournamentType: MatchType, tournament: TournamentDetailsResponseNonParticipant? = null): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)
        fun openGeneralChatFragment(users: UserPool?, channel: String?, chatType: ChatType, chatId: Int, chatName: String, avatar: String?): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId, chatName, avatar)
        /**
         * newGame defaults to false. The arrays are handed on as given.
         */
        fun openEditGameDialog(favGames: Array<Game>, selectedGame: Game, profiles: Array<GameProfile>, newGame: Boolean = false): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)
        fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections = NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
    }
}
