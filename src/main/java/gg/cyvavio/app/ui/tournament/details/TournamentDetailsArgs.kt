/*
 * Holds the arguments of the tournament details destination and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "tournamentId", "tournamentType" and "invite". tournamentId
 * and tournamentType are required, while invite falls back to false when its key is absent.
 * Writing and then reading with a matching pair of methods gives back an equal instance, since the
 * data class compares all three fields. MatchType is stored as Parcelable or Serializable,
 * whichever it implements. Any other type fails with UnsupportedOperationException at run time.
 */
package gg.cyvavio.app.ui.tournament.details

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.matches.MatchType
import java.io.Serializable

data class TournamentDetailsArgs(
  val tournamentId: Int,
  val tournamentType: MatchType,
  val invite: Boolean = false,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("tournamentId", this.tournamentId)
    // The check runs on the class at run time. Parcelable is chosen when MatchType implements both
    // interfaces.
    if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.putParcelable("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.putSerializable("tournamentType", this.tournamentType as Serializable)
    } else {
      throw UnsupportedOperationException(MatchType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // invite is always written, even when false, so reading it back never relies on the default.
    result.putBoolean("invite", this.invite)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("tournamentId", this.tournamentId)
    if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.set("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.set("tournamentType", this.tournamentType as Serializable)
    } else {
      throw UnsupportedOperationException(MatchType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("invite", this.invite)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): TournamentDetailsArgs {
      // The class loader is set so that the stored MatchType can be rebuilt from the bundle.
      bundle.classLoader = TournamentDetailsArgs::class.java.classLoader
      val __tournamentId : Int
      // The key must be checked first because getInt would return 0 for a missing key instead of
      // failing.
      if (bundle.containsKey("tournamentId")) {
        __tournamentId = bundle.getInt("tournamentId")
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : MatchType?
      if (bundle.containsKey("tournamentType")) {
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java) ||
            Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          // A value of some other type under this key makes the cast throw ClassCastException.
          __tournamentType = bundle.get("tournamentType") as MatchType?
        } else {
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that holds null is rejected just like a missing key, though with a different
        // message.
        if (__tournamentType == null) {
          throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
      }
      val __invite : Boolean
      // For example, a bundle with only tournamentId and tournamentType yields invite = false.
      if (bundle.containsKey("invite")) {
        __invite = bundle.getBoolean("invite")
      } else {
        __invite = false
      }
      return TournamentDetailsArgs(__tournamentId, __tournamentType, __invite)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TournamentDetailsArgs {
      val __tournamentId : Int?
      if (savedStateHandle.contains("tournamentId")) {
        // Unlike a Bundle read with getInt or getBoolean, the handle can return null under a
        // present key, so each primitive value is checked for null explicitly.
        __tournamentId = savedStateHandle["tournamentId"]
        if (__tournamentId == null) {
          throw IllegalArgumentException("Argument \"tournamentId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : MatchType?
      if (savedStateHandle.contains("tournamentType")) {
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java) ||
            Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          __tournamentType = savedStateHandle["tournamentType"]
        } else {
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__tournamentType == null) {
          throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
      }
      val __invite : Boolean?
      if (savedStateHandle.contains("invite")) {
        __invite = savedStateHandle["invite"]
        if (__invite == null) {
          throw IllegalArgumentException("Argument \"invite\" of type boolean does not support null values")
        }
      } else {
        // An absent invite defaults to false, matching fromBundle and the constructor default.
        __invite = false
      }
      return TournamentDetailsArgs(__tournamentId, __tournamentType, __invite)
    }
  }
}
