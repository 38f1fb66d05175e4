/*
 * Carries the two navigation arguments of the TFT match screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "tournamentId" and "tournamentType". The to-methods
 * write both keys, and the from-methods read them back. The from-methods throw
 * IllegalArgumentException when a key is absent or tournamentType is null. The storage route for
 * tournamentType is picked at runtime from the interfaces MatchType implements. If it implements
 * neither Parcelable nor Serializable, each conversion throws UnsupportedOperationException.
 * Writers and readers must agree on the key strings.
 */
package gg.cyvavio.app.ui.match.tft

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.matches.MatchType
import java.io.Serializable

data class TftMatchFragmentArgs(
  val tournamentId: Int,
  val tournamentType: MatchType
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("tournamentId", this.tournamentId)
    // Parcelable is tested first, so a type implementing both is stored as Parcelable; an enum
    // passes the Serializable test because java.lang.Enum implements Serializable.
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

  fun toSavedStateHandle(): SavedStateHandle {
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
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TftMatchFragmentArgs {
      // The Bundle's class loader is set to this class's loader so that reading a Parcelable value
      // can resolve app classes while unmarshalling.
      bundle.classLoader = TftMatchFragmentArgs::class.java.classLoader
      val __tournamentId : Int
      // containsKey is needed because getInt returns 0 for a missing key, which could not be told
      // apart from a real id of 0.
      if (bundle.containsKey("tournamentId")) {
        __tournamentId = bundle.getInt("tournamentId")
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : MatchType?
      if (bundle.containsKey("tournamentType")) {
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java) ||
            Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          // The untyped get is cast to the nullable type, so a stored null reaches the explicit
          // null check below; a value of another type fails here with ClassCastException.
          __tournamentType = bundle.get("tournamentType") as MatchType?
        } else {
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__tournamentType == null) {
          throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
      }
      return TftMatchFragmentArgs(__tournamentId, __tournamentType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TftMatchFragmentArgs {
      val __tournamentId : Int?
      if (savedStateHandle.contains("tournamentId")) {
        // The handle holds boxed values, so the key can exist and still map to null, which is
        // rejected instead of being unboxed.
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
          if (__tournamentType == null) {
            throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
          }
        } else {
          throw UnsupportedOperationException(MatchType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
      }
      return TftMatchFragmentArgs(__tournamentId, __tournamentType)
    }
  }
}
