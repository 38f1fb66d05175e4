/*
 * Builds navigation directions for this bottom sheet by delegating each factory to the same-named
 * function on NavGraphXmlDirections.Companion, with no state of its own. Each function adds
 * nothing beyond its parameter list and defaults, and forwards the values positionally. Callers
 * choose a destination by picking a function, then use the resulting NavDirections to navigate.
 * Defaults set here decide what the graph action receives when an argument is left out.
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

/**
 * Only the companion is usable, because the constructor is private.
 */
class PrePlayBottomSheetDialogDirections private constructor() {
    companion object {
        fun openFeedFragment()
            : NavDirections = NavGraphXmlDirections.Companion.openFeedFragment()

        fun toHome(): NavDirections = NavGraphXmlDirections.Companion.toHome()

        /**
         * With invite omitted, the graph action receives false.
         */
        fun actionOpenTournamentDetails(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false,
        ): NavDirections =
            NavGraphXmlDirections.Companion.actionOpenTournamentDetails(
                tournamentId,
                tournamentType,
                invite,
            )

        /**
         * Parameters mirror actionOpenTournamentDetails, including the false default for invite,
         * but this forwards to the redirect action instead.
         */
        fun actionOpenRedirectToMatch(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false,
        ): NavDirections =
            NavGraphXmlDirections.Companion.actionOpenRedirectToMatch(
                tournamentId,
                tournamentType,
                invite,
            )

        fun openChatsFragment(): NavDirections =
            NavGraphXmlDirections.Companion.openChatsFragment()

        /**
         * The positions of multipleChat and openVoiceChat differ from toTftMatchChatFragment, so
         * named arguments avoid swapped booleans.
         */
        fun toMatchChatFragment(
            tournamentId: Int,
            matchId: Int,
            multipleChat: Boolean,
            tournamentName: String,
            tournamentType: TournamentType,
            openVoiceChat: Boolean = false,
        ): NavDirections =
            NavGraphXmlDirections.Companion.toMatchChatFragment(
                tournamentId, matchId, multipleChat, tournamentName, tournamentType, openVoiceChat
            )

        /**
         * Both flags default to false, so a call with four arguments opens the chat with voice off
         * and a single chat.
         */
        fun toTftMatchChatFragment(
            tournamentId: Int,
            matchId: Int,
            tournamentName: String,
            tournamentType: TournamentType,
            openVoiceChat: Boolean = false,
            multipleChat: Boolean = false,
        ): NavDirections =
            NavGraphXmlDirections.Companion.toTftMatchChatFragment(
                tournamentId,
                matchId,
                tournamentName,
                tournamentType,
                openVoiceChat,
                multipleChat,
            )

        /**
         * Leaving tournament out forwards null to the graph action.
         */
        fun actionOpenMatchFragment(
            tournamentId: Int,
            tournamentType: MatchType,
            tournament: TournamentDetailsResponseNonParticipant? = null,
        ): NavDirections =
            NavGraphXmlDirections.Companion.actionOpenMatchFragment(
                tournamentId,
                tournamentType,
                tournament,
            )

        /**
         * The three nullable parameters pass through as null when the caller has no value for
         * them.
         */
        fun openGeneralChatFragment(
            users: UserPool?,
            channel: String?,
            chatType: ChatType,
            chatId: Int,
            chatName: String,
            avatar: String?,
        ): NavDirections =
            NavGraphXmlDirections.Companion.openGeneralChatFragment(
                users,
                channel,
                chatType,
                chatId,
                chatName,
                avatar,
            )

        /**
         * newGame is false unless the caller sets it, and the three other arguments are required.
         */
        fun openEditGameDialog(
            favGames: Array<Game>,
            selectedGame: Game,
            profiles: Array<GameProfile>,
            newGame: Boolean = false,
        ): NavDirections =
            NavGraphXmlDirections.Companion.openEditGameDialog(
                favGames,
                selectedGame,
                profiles,
                newGame,
            )

        /**
         * This forwards only the id and the type, with no optional flags.
         */
        fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
            NavGraphXmlDirections.Companion.toArenaMatchActivity(tournamentId, tournamentType)
    }
}
