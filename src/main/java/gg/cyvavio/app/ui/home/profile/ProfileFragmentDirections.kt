/*
 * Builds navigation directions for the profile screen: each companion function returns a
 * NavDirections that a NavController can navigate with. Only the edit-profile action builds its
 * own argument Bundle here. The wallet action carries just an action id, and the remaining
 * functions pass their parameters unchanged to NavGraphXmlDirections. The private constructor
 * means callers use only the companion functions.
 */
package gg.cyvavio.app.ui.home.profile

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

class ProfileFragmentDirections private constructor() {
  /**
   * Being a data class, two of these directions compare equal when their profiles are equal.
   */
  private data class ActionEditProfileFragment(
    val profile: UserProfile,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionEditProfileFragment

    @SuppressWarnings("CheckResult")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the declared UserProfile class, not the runtime object, so the same
        // branch runs on every call. Parcelable is tried first, so a type that implements both
        // interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java)) {
          result.putParcelable("profile", this.profile as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
          result.putSerializable("profile", this.profile as Serializable)
        } else {
          // The failure surfaces only when the arguments are read, not when the direction is
          // created.
          throw UnsupportedOperationException(UserProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The Bundle holds a single entry under the key "profile".
        return result
      }
  }

  companion object {
    fun actionEditProfileFragment(profile: UserProfile): NavDirections =
        ActionEditProfileFragment(profile)

    /**
     * ActionOnlyNavDirections supplies the action id with an empty argument Bundle.
     */
    fun actionProfileFragmentToMyWalletFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionProfileFragmentToMyWalletFragment)

    fun openFeedFragment(): NavDirections = NavGraphXmlDirections.openFeedFragment()

    fun toHome(): NavDirections = NavGraphXmlDirections.toHome()

    /**
     * invite defaults to false, so callers may leave it out.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenTournamentDetails(tournamentId, tournamentType, invite)

    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.actionOpenRedirectToMatch(tournamentId, tournamentType, invite)

    fun openChatsFragment(): NavDirections = NavGraphXmlDirections.openChatsFragment()

    /**
     * @param [tournamentId] tournament id
     * @param [tournamentName] name of tournament
     */
    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toMatchChatFragment(tournamentId, matchId, multipleChat,
        tournamentName, tournamentType, openVoiceChat)

    /**
     * @param [tournamentId] tournament id
     * @param [tournamentName] name of tournament
     */
    fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.toTftMatchChatFragment(tournamentId, matchId,
        tournamentName, tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament defaults to null when the caller has no details object to pass along.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = NavGraphXmlDirections.actionOpenMatchFragment(tournamentId, tournamentType,
        tournament)

    /**
     * users, channel and avatar may be null and are forwarded as given.
     */
    fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ): NavDirections = NavGraphXmlDirections.openGeneralChatFragment(users, channel, chatType,
        chatId, chatName, avatar)

    /**
     * newGame defaults to false; the arrays are forwarded as given.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = NavGraphXmlDirections.openEditGameDialog(favGames, selectedGame, profiles,
        newGame)

    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        NavGraphXmlDirections.toArenaMatchActivity(tournamentId, tournamentType)
  }
}
