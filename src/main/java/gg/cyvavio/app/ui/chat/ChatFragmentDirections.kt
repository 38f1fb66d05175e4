/*
 * Provides the navigation actions reachable from the chat screen, each returning a NavDirections
 * by passing its arguments unchanged to the function of the same name on NavGraphXmlDirections.
 * The private constructor leaves the companion functions as the only entry points. Defaults such
 * as invite = false, openVoiceChat = false and tournament = null are declared here, so callers may
 * leave them out.
 */
package gg.cyvavio.app.ui.chat

import androidx.navigation.NavDirections
import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType

class ChatFragmentDirections private constructor() {
	companion object {
		fun openFeedFragment(): NavDirections =
				NavGraphXmlDirections.openFeedFragment()

		fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

		/**
		 * actionOpenTournamentDetails and actionOpenRedirectToMatch take identical parameters and
		 * differ only in which action they delegate to.
		 */
		fun actionOpenTournamentDetails(
			tournamentId: Int,
			tournamentType: MatchType,
			invite: Boolean = false
		): NavDirections =
				NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType,
				invite)

		fun actionOpenRedirectToMatch(
			tournamentId: Int,
			tournamentType: MatchType,
			invite: Boolean = false
		): NavDirections =
				NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
				invite)

		fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

		/**
		 * multipleChat is required here and comes before tournamentName, while
		 * toTftMatchChatFragment puts it last with a default of false, so positional callers must
		 * watch the order.
		 */
		fun toMatchChatFragment(
			tournamentId: Int,
			matchId: Int,
			multipleChat: Boolean,
			tournamentName: String,
			tournamentType: TournamentType,
			openVoiceChat: Boolean = false
		): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
				multipleChat, tournamentName, tournamentType, openVoiceChat)

		fun toTftMatchChatFragment(
			tournamentId: Int,
			matchId: Int,
			tournamentName: String,
			tournamentType: TournamentType,
			openVoiceChat: Boolean = false,
			multipleChat: Boolean = false
		): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
				tournamentName, tournamentType, openVoiceChat, multipleChat)

		fun actionOpenMatchFragment(
			tournamentId: Int,
			tournamentType: MatchType,
			tournament: TournamentDetailsResponseNonParticipant? = null
		): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId,
				tournamentType, tournament)

		/**
		 * Takes the same six values in the same order as the ChatFragmentArgs constructor,
		 * including a non-null chatType and chatName.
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

		/**
		 * Both arrays are passed through as given; newGame defaults to false.
		 */
		fun openEditGameDialog(
			favGames: Array<Game>,
			selectedGame: Game,
			profiles: Array<GameProfile>,
			newGame: Boolean = false
		): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame,
				profiles, newGame)

		fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
				NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
	}
}
