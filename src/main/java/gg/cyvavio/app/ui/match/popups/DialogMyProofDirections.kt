/*
 * Exposes the app-wide navigation actions to this dialog as static factories. Each one returns a
 * NavDirections built by the same-named function on NavGraphXmlDirections.Companion, with the
 * arguments passed on in the same order. Nothing is stored and no call order is needed. The
 * returned value is the kind of object a NavController's navigate accepts. Default values declared
 * here are applied before forwarding, so changing one alters what every caller that omits that
 * argument sends.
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
 * The private constructor leaves the companion functions as the only entry point, since there is
 * nothing to instantiate.
 */
class DialogMyProofDirections private constructor() {
    companion object {
        fun openFeedFragment()
            : NavDirections = NavGraphXmlDirections.Companion.openFeedFragment()

        fun toHome(): NavDirections = NavGraphXmlDirections.Companion.toHome()

        /**
         * Because invite defaults to false here, a call with only an id and a type reaches the
         * graph action with invite set to false.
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
         * Arguments are forwarded by position, so reordering these parameters needs the same
         * change in the call below.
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
         * multipleChat comes third and has no default, while in toTftMatchChatFragment it comes
         * last and defaults to false, so positional callers must follow each function's own order.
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
         * tournament defaults to null, so the target gets details only when the caller already
         * holds them.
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
         * users, channel and avatar may be null and are forwarded unchanged, while chatType,
         * chatId and chatName must always be supplied.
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
         * The arrays are passed through as given, and newGame defaults to false when omitted.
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
         * Neither argument has a default, so callers must supply both.
         */
        fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
            NavGraphXmlDirections.Companion.toArenaMatchActivity(tournamentId, tournamentType)
    }
}
