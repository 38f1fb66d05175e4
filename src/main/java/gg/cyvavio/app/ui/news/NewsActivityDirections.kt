/*
 * Gathers navigation actions for the news screen into one place, each returning a NavDirections
 * built by delegating to the matching NavGraphXmlDirections function. No logic is added; the
 * functions only pass their arguments through unchanged and supply Kotlin default values for
 * optional flags. Callers hand the result to a NavController. Changing a signature here must stay
 * in step with the generated graph directions it forwards to.
 */
package gg.cyvavio.app.ui.news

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
 * The private constructor leaves the companion object as the only way in, so the class acts purely
 * as a namespace.
 */
class NewsActivityDirections private constructor() {
    companion object {
        fun openFeedFragment(): NavDirections {
            return NavGraphXmlDirections.openFeedFragment()
        }

        fun toHome(): NavDirections {
            return NavGraphXmlDirections.toHome()
        }

        /**
         * invite defaults to false, so callers that omit it get the non-invite variant of the
         * tournament details destination.
         */
        fun actionOpenTournamentDetails(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false
        ): NavDirections {
            return NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)
        }

        /**
         * Takes the same arguments as actionOpenTournamentDetails, including the false invite
         * default, but forwards to the redirect-to-match action instead.
         */
        fun actionOpenRedirectToMatch(
            tournamentId: Int,
            tournamentType: MatchType,
            invite: Boolean = false
        ): NavDirections {
            return NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)
        }

        fun openChatsFragment(): NavDirections {
            return NavGraphXmlDirections.openChatsFragment()
        }

        /**
         * Here multipleChat comes fourth and has no default, unlike the TFT variant below; only
         * openVoiceChat defaults to false.
         */
        fun toMatchChatFragment(
            tournamentId: Int,
            matchId: Int,
            multipleChat: Boolean,
            tournamentName: String,
            tournamentType: TournamentType,
            openVoiceChat: Boolean = false
        ): NavDirections {
            return NavGraphXmlDirections.toMatchChatFragment(
                    tournamentId,
                    matchId,
                    multipleChat,
                    tournamentName,
                    tournamentType,
                    openVoiceChat
            )
        }

        /**
         * Parameter order differs from toMatchChatFragment: multipleChat comes last and defaults
         * to false, so positional calls copied between the two functions would pass the wrong
         * values.
         */
        fun toTftMatchChatFragment(
            tournamentId: Int,
            matchId: Int,
            tournamentName: String,
            tournamentType: TournamentType,
            openVoiceChat: Boolean = false,
            multipleChat: Boolean = false
        ): NavDirections {
            return NavGraphXmlDirections.toTftMatchChatFragment(
                    tournamentId, matchId, tournamentName, tournamentType, openVoiceChat, multipleChat
            )
        }

        /**
         * tournament is nullable and defaults to null, so the match screen can be opened from an
         * id and type alone.
         */
        fun actionOpenMatchFragment(
            tournamentId: Int,
            tournamentType: MatchType,
            tournament: TournamentDetailsResponseNonParticipant? = null
        ): NavDirections {
            return NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType, tournament)
        }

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
        ): NavDirections {
            return NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType, chatId, chatName, avatar)
        }

        /**
         * newGame defaults to false, which is the case of editing an existing favourite rather
         * than adding one.
         */
        fun openEditGameDialog(
            favGames: Array<Game>,
            selectedGame: Game,
            profiles: Array<GameProfile>,
            newGame: Boolean = false
        ): NavDirections {
            return NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles, newGame)
        }

        fun toArenaMatchActivity(
            tournamentId: Int,
            tournamentType: MatchType
        ): NavDirections {
            return NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
        }
    }
}
