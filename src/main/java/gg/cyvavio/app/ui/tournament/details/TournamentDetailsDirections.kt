/*
 * Builds the NavDirections objects used to navigate away from the tournament details screen. Each
 * companion factory returns one of three things: an ActionOnlyNavDirections for actions with no
 * arguments, one of the private data classes that carries typed arguments, or the result of the
 * matching NavGraphXmlDirections factory for graph-wide actions. A NavController reads getActionId
 * to choose the action and getArguments to build the destination's Bundle, so the Bundle keys must
 * stay in step with the argument names the destination reads.
 */
package gg.cyvavio.app.ui.tournament.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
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
import java.io.Serializable

/**
 * The constructor is private, so the class is never instantiated and callers reach everything
 * through the companion.
 */
public class TournamentDetailsDirections private constructor() {
  /**
   * As a data class, two instances with equal tournamentId, tournamentType and tournament compare
   * equal.
   */
  private data class ToMatchFragment(
    public val tournamentId: Int,
    public val tournamentType: MatchType,
    public val tournament: TournamentDetailsResponseNonParticipant? = null
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.toMatchFragment

    @SuppressLint("RestrictedApi")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        // The check is made against the MatchType class, not the value, so the same branch runs
        // every time. An enum implements Serializable, so an enum MatchType that does not
        // implement Parcelable takes the putSerializable branch.
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          // This is raised when getArguments runs during navigation, not when toMatchFragment
          // builds the object.
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Casting null to a nullable type yields null, so a missing tournament is stored as a null
        // value under "tournament". Unlike tournamentType, there is no else branch, so if the type
        // is neither Parcelable nor Serializable the key is simply left out.
        if (Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
          result.putParcelable("tournament", this.tournament as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
          result.putSerializable("tournament", this.tournament as Serializable?)
        }
        return result
      }
  }

  private data class OpenLeaveDialog(
    public val delay: Boolean
  ) : NavDirections {
    /**
     * The only argument is the delay flag, stored under the key "delay".
     */
    public override fun getActionId(): Int = R.id.openLeaveDialog

    @SuppressLint("RestrictedApi")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("delay", this.delay)
        return result
      }
  }

  /**
   * Carries the same two arguments as ToMatchFragment under the same keys, but it has no
   * tournament argument and uses its own action id.
   */
  private data class ToTftMatchFragment(
    public val tournamentId: Int,
    public val tournamentType: MatchType
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.toTftMatchFragment

    @SuppressLint("RestrictedApi")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    /**
     * Takes no arguments, so it needs no private data class.
     */
    public fun showEnterPasswordBottomSheetDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.showEnterPasswordBottomSheetDialog)

    /**
     * The tournament defaults to null, which getArguments stores as a null value.
     */
    public fun toMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null
    ): NavDirections = ToMatchFragment(tournamentId, tournamentType, tournament)

    public fun openIntroDialog(): NavDirections = ActionOnlyNavDirections(R.id.openIntroDialog)

    public fun openLeaveDialog(delay: Boolean): NavDirections = OpenLeaveDialog(delay)

    public fun toTftMatchFragment(tournamentId: Int, tournamentType: MatchType): NavDirections =
        ToTftMatchFragment(tournamentId, tournamentType)

    /**
     * This and the factories below it forward their arguments unchanged to NavGraphXmlDirections,
     * so the action ids and Bundle keys come from there.
     */
    public fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    public fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    public fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId,
        tournamentType, invite)

    public fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType,
        invite)

    public fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    public fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId,
        multipleChat, tournamentName, tournamentType, openVoiceChat)

    /**
     * The parameter order differs from toMatchChatFragment, where multipleChat comes third.
     * Positional calls are not interchangeable between the two functions, and here multipleChat
     * also defaults to false.
     */
    public fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)

    public fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    public fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * Takes arrays rather than lists, so callers holding lists must convert them first.
     */
    public fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    public fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
