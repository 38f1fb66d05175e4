/*
 * Holds the two arguments that the arena match screen needs, a tournament id and a MatchType, and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "tournamentId" and
 * "tournamentType". Each writer stores the type as Parcelable or Serializable, depending on which
 * of the two MatchType implements. Each reader checks the same interfaces before it reads the
 * value back. Both arguments are required: a reader throws IllegalArgumentException when a key is
 * absent or holds null, so toBundle followed by fromBundle gives back an equal object.
 */
package gg.cyvavio.app.ui.match.arena

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.matches.MatchType
import java.io.Serializable

data class ArenaMatchActivityArgs(
  val tournamentId: Int,
  val tournamentType: MatchType,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("tournamentId", this.tournamentId)
    // The check runs against the class on every call, and Parcelable is tried first, so a type
    // that implements both interfaces is stored as Parcelable. An enum type falls to the
    // Serializable branch, because Java enums implement Serializable.
    if (Parcelable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.putParcelable("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
      result.putSerializable("tournamentType", this.tournamentType as Serializable)
    } else {
      // This is reached only when MatchType implements neither interface, and then no Bundle can
      // be built at all.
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
    fun fromBundle(bundle: Bundle): ArenaMatchActivityArgs {
      // The class loader is set so that app-defined Parcelable or Serializable values can be
      // unmarshalled when the bundle is read.
      bundle.setClassLoader(ArenaMatchActivityArgs::class.java.classLoader)
      val __tournamentId : Int
      // containsKey is needed because getInt returns 0 for a missing key, which would look the
      // same as a real id of 0.
      if (bundle.containsKey("tournamentId")) {
        __tournamentId = bundle.getInt("tournamentId")
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : MatchType?
      if (bundle.containsKey("tournamentType")) {
        if (Parcelable::class.java.isAssignableFrom(MatchType::class.java) ||
            Serializable::class.java.isAssignableFrom(MatchType::class.java)) {
          // The untyped get is cast to a nullable type, so a stored null passes the cast and is
          // reported by the explicit check below. A value of another type fails here with
          // ClassCastException.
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
      return ArenaMatchActivityArgs(__tournamentId, __tournamentType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ArenaMatchActivityArgs {
      val __tournamentId : Int?
      if (savedStateHandle.contains("tournamentId")) {
        // The Int is read as a nullable box, so a key that holds null is caught here instead of
        // failing on unboxing.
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
      // Both locals are smart-cast to non-null, because every null path above throws.
      return ArenaMatchActivityArgs(__tournamentId, __tournamentType)
    }
  }
}
