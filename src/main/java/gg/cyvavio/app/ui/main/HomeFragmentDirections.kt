/*
 * Creates the NavDirections objects that a screen passes to a NavController to move from the home
 * screen to other destinations. Two private data classes hold typed arguments and copy them into a
 * Bundle, keyed by argument name, when navigation asks for them. Routes without arguments use
 * ActionOnlyNavDirections, which carries only an action id. The other factories pass their
 * parameters straight to NavGraphXmlDirections. Callers can only reach these functions through the
 * companion object.
 */
package gg.cyvavio.app.ui.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import gg.cyvavio.app.NavGraphXmlDirections
import gg.cyvavio.app.R
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool
import java.io.Serializable

/**
 * The private constructor means no instance can be made, so every direction comes from the
 * companion functions.
 */
class HomeFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal profiles compare equal.
   */
  private data class ActionEditProfileFragment(
    val profile: UserProfile
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionEditProfileFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch is picked at runtime from the declared type of UserProfile, not from the
        // instance, so it lands in the same branch on every call.
        if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java)) {
          // The "profile" key must match the argument name that the destination reads.
          result.putParcelable("profile", this.profile as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
          result.putSerializable("profile", this.profile as Serializable)
        } else {
          // The error is raised only when getArguments runs, not when the direction is built.
          throw UnsupportedOperationException(UserProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Both values go into the Bundle as plain ints under "points" and "position", so any Int is
   * accepted unchanged.
   */
  private data class ToProfileFragment(
    val points: Int,
    val position: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toProfileFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("points", this.points)
        result.putInt("position", this.position)
        return result
      }
  }

  companion object {
    fun actionEditProfileFragment(profile: UserProfile): NavDirections =
        ActionEditProfileFragment(profile)

    /**
     * ActionOnlyNavDirections carries just the action id, so the destination receives no arguments
     * from this call.
     */
    fun openTournaments(): NavDirections =
        ActionOnlyNavDirections(R.id.openTournaments)

    fun openLeaderboard(): NavDirections =
        ActionOnlyNavDirections(R.id.openLeaderboard)

    fun openMyGames(): NavDirections = ActionOnlyNavDirections(R.id.openMyGames)

    fun toCommunityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toCommunityFragment)

    fun toProfileFragment(points: Int, position: Int): NavDirections =
        ToProfileFragment(points, position)

    fun toMyWalletFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMyWalletFragment)

    /**
     * This delegates to the graph-level directions, so the same action id and arguments as the
     * shared action are used.
     */
    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * When invite is left out it is false.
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

    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)

    /**
     * The two trailing Booleans are in a different order from toMatchChatFragment, with
     * openVoiceChat before multipleChat, so named arguments avoid swapping them.
     */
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
     * tournament defaults to null, so callers without loaded details can still navigate with just
     * the id and type.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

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
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * newGame defaults to false, and the arrays are passed on as given.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
