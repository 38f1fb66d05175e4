/*
 * Exposes the navigation destinations reachable from the score-sending dialog, each as a companion
 * function that forwards its parameters unchanged to the matching NavGraphXmlDirections function
 * and returns that NavDirections. The private constructor leaves the companion functions as the
 * only entry points. Defaults declared here apply to callers of this class, while
 * NavGraphXmlDirections always receives every argument explicitly.
 */
package gg.cyvavio.app.ui.match.popups

import androidx.navigation.NavDirections
import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool

class SendScoreDialogDirections private constructor() {
    companion object {
        fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

        /**
         * invite defaults to false; tournamentType here is a MatchType, not the TournamentType
         * taken by the chat routes below.
         */
        fun actionOpenTournamentDetails(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections
                = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)

        fun actionOpenRedirectToMatch(tournamentId: Int, tournamentType: MatchType, invite: Boolean = false): NavDirections
                = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)


        fun toMatchChatFragment(tournamentId: Int, matchId: Int, multipleChat: Boolean, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false): NavDirections
                = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat, tournamentName, tournamentType, openVoiceChat)

        /**
         * Parameter order differs from toMatchChatFragment: multipleChat comes last and defaults
         * to false, so positional callers switching between the two must reorder their arguments.
         */
        fun toTftMatchChatFragment(tournamentId: Int, matchId: Int, tournamentName: String, tournamentType: TournamentType, openVoiceChat: Boolean = false, multipleChat: Boolean = false): NavDirections                = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId, tournamentName, tournamentType, openVoiceChat, multipleChat)

        /**
         * tournament is null when omitted and is forwarded as null.
         */
        fun actionOpenMatchFragment(tournamentId: Int, tournamentType: MatchType, tournament: TournamentDetailsResponseNonParticipant? = null): NavDirections
                = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)

        /**
         * users, channel and avatar may be null and are passed through as given, while chatType,
         * chatId and chatName are required.
         */
        fun openGeneralChatFragment(users: UserPool?, channel: String?, chatType: ChatType, chatId: Int, chatName: String, avatar: String?): NavDirections
                = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId, chatName, avatar)

        /**
         * newGame defaults to false; the arrays are forwarded as given.
         */
        fun openEditGameDialog(favGames: Array<Game>, selectedGame: Game, profiles: Array<GameProfile>, newGame: Boolean = false): NavDirections
                = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)

        /**
         * Takes only the tournament id and MatchType, with no defaults.
         */
        fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections = NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
                    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()
        fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()
    }
}
