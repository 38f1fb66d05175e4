/*
 * Builds the NavDirections used to leave the my-games screen. The private constructor leaves only
 * the companion functions as entry points. openAddGameFragment wraps a bare action id locally.
 * Every other function passes its arguments, in the same order, to the matching
 * NavGraphXmlDirections builder, so these actions resolve through the app's top-level graph.
 */
package gg.cyvavio.app.ui.design2.myGames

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

class MyGamesFragmentDirections private constructor() {
    companion object {
        /**
         * The add-game action takes no arguments, so ActionOnlyNavDirections carrying only
         * R.id.openAddGameFragment is enough.
         */
        fun openAddGameFragment(

        ): NavDirections = ActionOnlyNavDirections(R.id.openAddGameFragment)

        fun openFeedFragment(

        ): NavDirections = NavGraphXmlDirections.openFeedFragment()

        fun toHome(

        ): NavDirections = NavGraphXmlDirections.toHome()

        /**
         * invite defaults to false, so callers opening the details normally can leave it out.
         */
        fun actionOpenTournamentDetails(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false
        ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(
            tournamentId,
            tournamentType,
            invite
        )

        fun actionOpenRedirectToMatch(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false
        ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(
            tournamentId,
            tournamentType,
            invite
        )

        fun openChatsFragment(

        ): NavDirections = NavGraphXmlDirections.openChatsFragment()

        /**
         * multipleChat sits third here but last in toTftMatchChatFragment. Positional callers
         * switching between the two must reorder their arguments.
         */
        fun toMatchChatFragment(
            tournamentId: Int,
            matchId: Int,
            multipleChat: Boolean,
            tournamentName: String,
            tournamentType: TournamentType,
            openVoiceChat: Boolean = false
        ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(
            tournamentId,
            matchId,
            multipleChat,
            tournamentName,
            tournamentType,
            openVoiceChat
        )

        /**
         * Both Boolean flags default to false here, unlike toMatchChatFragment, where multipleChat
         * must be given.
         */
        fun toTftMatchChatFragment(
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
            multipleChat
        )

        /**
         * tournament is optional and forwarded as null when omitted.
         */
        fun actionOpenMatchFragment(
            tournamentId: Int,
            tournamentType: MatchType,
            tournament: TournamentDetailsResponseNonParticipant? = null
        ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(
            tournamentId,
            tournamentType,
            tournament
        )

        /**
         * users, channel and avatar may be null and are forwarded as given; chatType, chatId and
         * chatName are required.
         */
        fun openGeneralChatFragment(
            users: UserPool?,
            channel: String?,
            chatType: ChatType,
            chatId: Int,
            chatName: String,
            avatar: String?
        ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(
            users,
            channel,
            chatType,
            chatId,
            chatName,
            avatar
        )

        /**
         * Takes arrays, which is why MyGamesFragment converts its lists with toTypedArray and
         * turns missing profiles into an empty array. newGame defaults to false, which matches
         * editing an existing game.
         */
        fun openEditGameDialog(
            favGames: Array<Game>,
            selectedGame: Game,
            profiles: Array<GameProfile>,
            newGame: Boolean = false
        ): NavDirections = NavGraphXmlDirections.openEditGameDialog(
            favGames,
            selectedGame,
            profiles,
            newGame
        )

        /**
         * Takes only the id and type, with no optional flags.
         */
        fun toArenaMatchActivity(
            tournamentId: Int,
            tournamentType: MatchType
        ): NavDirections = NavGraphXmlDirections.toArenaMatchActivity(
            tournamentId,
            tournamentType
        )
    }
}
