/*
 * Builds the navigation actions that the tournament list screen can fire, each returned as a
 * NavDirections that carries an action ID and an argument Bundle. The only action built locally is
 * the tournament-details one, whose private data class packs its arguments itself. Every other
 * factory in the companion forwards its arguments unchanged to the matching NavGraphXmlDirections
 * factory, so those actions and their argument handling are defined there.
 */
package gg.cyvavio.app.ui.home.tournament

import android.os.Bundle
import android.os.Parcelable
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
import java.io.Serializable

/**
 * The private constructor blocks instances, so callers use only the companion factories.
 */
class TournamentListFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same tournamentId, tournamentType and invite are
   * equal.
   */
  private data class ToTournamentDetails(
    val tournamentId: Int,
    val tournamentType: MatchType,
    val invite: Boolean = false
  ) : NavDirections {
    /**
     * The navigation graph must define an action with this ID that is reachable from the current
     * destination.
     */
    override fun getActionId(): Int = R.id.toTournamentDetails

    /**
     * Each call returns a new Bundle; the receiving destination must read the keys "tournamentId",
     * "tournamentType" and "invite" exactly as spelled here.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        // The check is made on the MatchType class, not on the value. Parcelable wins when both
        // interfaces apply; a Kotlin enum implements Serializable through java.lang.Enum, so it
        // takes the second branch unless it is also Parcelable.
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          // Reached only when MatchType implements neither interface; the exception comes from
          // getArguments, not from the factory that built the object.
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("invite", this.invite)
        return result
      }
  }

  companion object {
    /**
     * Omitting invite stores false under "invite".
     */
    public fun toTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = ToTournamentDetails(tournamentId, tournamentType,
        invite)

    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()
    
    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()
    
    /**
     * This takes the same arguments as toTournamentDetails, but it fires a different action that
     * NavGraphXmlDirections defines.
     */
    public fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)
    
    public fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)
    
    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()
    
    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)
    
    /**
     * Here openVoiceChat comes before multipleChat, the reverse of toMatchChatFragment, so
     * positional calls must not be copied between the two.
     */
    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)
    
    /**
     * tournament defaults to null and is passed through as is.
     */
    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)
    
    public fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)
    
    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)
    
    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
