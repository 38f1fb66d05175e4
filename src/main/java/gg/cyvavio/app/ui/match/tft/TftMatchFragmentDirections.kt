/*
 * Lists the navigation actions the TFT match screen can fire, each returned as NavDirections.
 * toWinnerRoundActivity is built here from a private data class that packs two booleans under
 * R.id.toWinnerRoundActivity. Every other factory forwards its arguments unchanged to
 * NavGraphXmlDirections. The private constructor leaves the companion object as the only entry
 * point.
 */
package gg.cyvavio.app.ui.match.tft

import android.os.Bundle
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

class TftMatchFragmentDirections private constructor() {
  /**
   * As a data class it gets equals and hashCode over lose and draw, so two directions with the
   * same flags compare equal.
   */
  private data class ToWinnerRoundActivity(
    val lose: Boolean = false,
    val draw: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toWinnerRoundActivity

    /**
     * Both flags are always written, defaults included, so the receiving screen finds each key
     * even when the caller passed nothing.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("lose", this.lose)
        result.putBoolean("draw", this.draw)
        return result
      }
  }

  companion object {
    /**
     * Example: toWinnerRoundActivity(lose = true) yields arguments lose=true and draw=false under
     * R.id.toWinnerRoundActivity.
     */
    fun toWinnerRoundActivity(lose: Boolean = false, draw: Boolean = false): NavDirections =
        TftMatchFragmentDirections.ToWinnerRoundActivity(lose, draw)

    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * Takes the same arguments as actionOpenRedirectToMatch but maps to a different graph action;
     * invite defaults to false in both.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)

    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * multipleChat is required and third here, but last with a default of false in
     * toTftMatchChatFragment, so positional callers must follow each order.
     */
    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat,
        tournamentName, tournamentType, openVoiceChat)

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
     * tournament is optional and defaults to null, so callers that only know the id and type can
     * still open the match.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar accept null, while chatType, chatId and chatName must be given.
     */
    fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    /**
     * Unlike the tournament actions above, this one has no invite flag and no defaults.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
