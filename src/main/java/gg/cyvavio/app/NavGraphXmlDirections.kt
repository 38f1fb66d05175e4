/*
 * Builds the navigation requests that callers pass to a navigation controller. Each companion
 * function returns a NavDirections that pairs an action id from R.id with an argument Bundle.
 * Actions without arguments use ActionOnlyNavDirections. The rest wrap their values in a private
 * data class whose getArguments writes every field into a new Bundle under a fixed string key.
 * Object-typed arguments pass through a runtime check that picks putParcelable or putSerializable,
 * so an unsupported type surfaces as an exception only when the arguments are read. Every key
 * string must match what the destination reads back.
 */
package gg.cyvavio.app

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponseNonParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool
import java.io.Serializable

/**
 * The private constructor makes the companion functions the only way to use this class; no
 * instance is ever created.
 */
class NavGraphXmlDirections private constructor() {
  companion object {
    /**
     * Carries only the action id, so getArguments yields an empty Bundle and the destination must
     * not expect any argument.
     */
    fun openFeedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.openFeedFragment)

    /**
     * Like openFeedFragment, this sends no arguments; only the action id decides where navigation
     * goes.
     */
    fun toHome(): NavDirections = ActionOnlyNavDirections(R.id.toHome)

    /**
     * The invite flag defaults to false, so callers that omit it still send an explicit "invite"
     * entry of false rather than leaving the key out.
     */
    fun actionOpenTournamentDetails(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = ActionOpenTournamentDetails(tournamentId, tournamentType, invite)

    /**
     * Takes the same three values as actionOpenTournamentDetails and fills a Bundle with identical
     * keys; only the action id differs.
     */
    fun actionOpenRedirectToMatch(
      tournamentId: Int,
      tournamentType: MatchType,
      invite: Boolean = false,
    ): NavDirections = ActionOpenRedirectToMatch(tournamentId, tournamentType, invite)

    fun openChatsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.openChatsFragment)

    /**
     * multipleChat is required here and comes third, while toTftMatchChatFragment puts it last
     * with a default of false, so positional calls cannot be copied between the two.
     */
    fun toMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      multipleChat: Boolean,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
    ): NavDirections = ToMatchChatFragment(tournamentId, matchId, multipleChat, tournamentName,
        tournamentType, openVoiceChat)

    fun toTftMatchChatFragment(
      tournamentId: Int,
      matchId: Int,
      tournamentName: String,
      tournamentType: TournamentType,
      openVoiceChat: Boolean = false,
      multipleChat: Boolean = false,
    ): NavDirections = ToTftMatchChatFragment(tournamentId, matchId, tournamentName,
        tournamentType, openVoiceChat, multipleChat)

    /**
     * tournament may be null; ActionOpenMatchFragment shows how the Bundle then handles the
     * "tournament" key.
     */
    fun actionOpenMatchFragment(
      tournamentId: Int,
      tournamentType: MatchType,
      tournament: TournamentDetailsResponseNonParticipant? = null,
    ): NavDirections = ActionOpenMatchFragment(tournamentId, tournamentType, tournament)

    /**
     * users, channel and avatar accept null, and each null is stored in the Bundle under its key
     * instead of being dropped.
     */
    fun openGeneralChatFragment(
      users: UserPool?,
      channel: String?,
      chatType: ChatType,
      chatId: Int,
      chatName: String,
      avatar: String?,
    ): NavDirections = OpenGeneralChatFragment(users, channel, chatType, chatId, chatName,
        avatar)

    /**
     * Both arrays go to putParcelableArray, which only compiles when Game and GameProfile
     * implement Parcelable.
     */
    fun openEditGameDialog(
      favGames: Array<Game>,
      selectedGame: Game,
      profiles: Array<GameProfile>,
      newGame: Boolean = false,
    ): NavDirections = OpenEditGameDialog(favGames, selectedGame, profiles, newGame)

    /**
     * Sends the same tournamentId and tournamentType pair as the tournament actions, but with no
     * invite flag.
     */
    fun toArenaMatchActivity(tournamentId: Int, tournamentType: MatchType): NavDirections =
        ToArenaMatchActivity(tournamentId, tournamentType)
  }

  /**
   * As a data class, two requests with the same id, type and flag compare equal, so callers can
   * compare them by value.
   */
  private data class ActionOpenTournamentDetails(
    public val tournamentId: Int,
    public val tournamentType: MatchType,
    public val invite: Boolean = false,
  ) : NavDirections {
    /**
     * Must match an action or destination that NavController can reach from the current screen, or
     * navigation with this request fails.
     */
    public override fun getActionId(): Int = R.id.actionOpenTournamentDetails

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        // A new Bundle is built on every call, so changes made to a returned Bundle never reach
        // later calls.
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        // The check runs on the declared class, not the instance. A Kotlin enum is Serializable
        // through java.lang.Enum, so unless it also implements Parcelable it takes the
        // putSerializable branch.
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          // Reached only when the declared class implements neither interface. The throw happens
          // inside getArguments, at navigation time, not when the factory function is called.
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Entries in a Bundle are looked up by key, so the order in which they are written has no
        // effect.
        result.putBoolean("invite", this.invite)
        return result
      }
  }

  private data class ActionOpenRedirectToMatch(
    public val tournamentId: Int,
    public val tournamentType: MatchType,
    public val invite: Boolean = false,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.actionOpenRedirectToMatch

    @SuppressWarnings("CheckResult")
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
        result.putBoolean("invite", this.invite)
        return result
      }
  }

  private data class ToMatchChatFragment(
    public val tournamentId: Int,
    public val matchId: Int,
    public val multipleChat: Boolean,
    public val tournamentName: String,
    public val tournamentType: TournamentType,
    public val openVoiceChat: Boolean = false,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.toMatchChatFragment

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        result.putInt("matchId", this.matchId)
        result.putBoolean("multipleChat", this.multipleChat)
        result.putString("tournamentName", this.tournamentName)
        // The same Parcelable-or-Serializable dispatch as for MatchType, applied to TournamentType
        // under the same "tournamentType" key.
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("openVoiceChat", this.openVoiceChat)
        return result
      }
  }

  private data class ToTftMatchChatFragment(
    public val tournamentId: Int,
    public val matchId: Int,
    public val tournamentName: String,
    public val tournamentType: TournamentType,
    public val openVoiceChat: Boolean = false,
    public val multipleChat: Boolean = false,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.toTftMatchChatFragment

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Uses the same keys as ToMatchChatFragment, so a destination reading these keys accepts a
        // Bundle from either class. Only the action id and the parameter order differ.
        result.putInt("tournamentId", this.tournamentId)
        result.putInt("matchId", this.matchId)
        result.putString("tournamentName", this.tournamentName)
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
          result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("openVoiceChat", this.openVoiceChat)
        result.putBoolean("multipleChat", this.multipleChat)
        return result
      }
  }

  private data class ActionOpenMatchFragment(
    public val tournamentId: Int,
    public val tournamentType: MatchType,
    public val tournament: TournamentDetailsResponseNonParticipant? = null,
  ) : NavDirections {
    /**
     * Reuses the "tournamentType" key with a MatchType value, so the destination must read it as
     * that type.
     */
    public override fun getActionId(): Int = R.id.actionOpenMatchFragment

    @SuppressWarnings("CheckResult")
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
        // Unlike the required arguments, there is no else branch here. If the class implemented
        // neither interface, the "tournament" key would simply be absent rather than causing a
        // throw.
        if (Parcelable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)) {
          // The nullable cast lets a null tournament through. putParcelable then stores null, so
          // the destination finds the key with a null value.
          result.putParcelable("tournament", this.tournament as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(TournamentDetailsResponseNonParticipant::class.java)
              ) {
          result.putSerializable("tournament", this.tournament as Serializable?)
        }
        return result
      }
  }

  private data class OpenGeneralChatFragment(
    public val users: UserPool?,
    public val channel: String?,
    public val chatType: ChatType,
    public val chatId: Int,
    public val chatName: String,
    public val avatar: String?,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.openGeneralChatFragment

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The nullable cast keeps a null users value from failing, and that null is stored as the
        // value of "users".
        if (Parcelable::class.java.isAssignableFrom(UserPool::class.java)) {
          result.putParcelable("users", this.users as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UserPool::class.java)) {
          result.putSerializable("users", this.users as Serializable?)
        } else {
          throw UnsupportedOperationException(UserPool::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("channel", this.channel)
        // This Bundle uses snake_case keys ("chat_type", "chat_id", "chat_name"), unlike the
        // camelCase keys elsewhere in this file. The reading side must use these exact strings.
        if (Parcelable::class.java.isAssignableFrom(ChatType::class.java)) {
          result.putParcelable("chat_type", this.chatType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChatType::class.java)) {
          result.putSerializable("chat_type", this.chatType as Serializable)
        } else {
          throw UnsupportedOperationException(ChatType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("chat_id", this.chatId)
        result.putString("chat_name", this.chatName)
        result.putString("avatar", this.avatar)
        return result
      }
  }

  /**
   * Array fields in a data class use the arrays' identity in equals and hashCode. Two requests
   * holding arrays with equal contents are therefore not equal.
   */
  private data class OpenEditGameDialog(
    public val favGames: Array<Game>,
    public val selectedGame: Game,
    public val profiles: Array<GameProfile>,
    public val newGame: Boolean = false,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.openEditGameDialog

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Stored as a Parcelable array. The reading side gets that array type back and must
        // convert its elements to Game.
        result.putParcelableArray("favGames", this.favGames)
        // Since favGames already requires Game to be Parcelable, this check always takes the first
        // branch.
        if (Parcelable::class.java.isAssignableFrom(Game::class.java)) {
          result.putParcelable("selectedGame", this.selectedGame as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Game::class.java)) {
          result.putSerializable("selectedGame", this.selectedGame as Serializable)
        } else {
          throw UnsupportedOperationException(Game::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putParcelableArray("profiles", this.profiles)
        // newGame defaults to false in the factory, so an omitted value still produces an explicit
        // false entry.
        result.putBoolean("newGame", this.newGame)
        return result
      }
  }

  private data class ToArenaMatchActivity(
    public val tournamentId: Int,
    public val tournamentType: MatchType,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.toArenaMatchActivity

    @SuppressWarnings("CheckResult")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("tournamentId", this.tournamentId)
        // Same dispatch as in ActionOpenTournamentDetails. Here the type is the only object-typed
        // argument, and no flag follows it.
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
}
