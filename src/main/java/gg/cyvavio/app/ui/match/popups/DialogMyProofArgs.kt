/*
 * Holds the dialog's navigation arguments and converts them to and from a Bundle or a
 * SavedStateHandle, using the same four keys in both. tournamentId, matchId and images are
 * required. tournamentType is optional and falls back to UNKNOWN. Both readers throw
 * IllegalArgumentException when a required key is absent or holds null. tournamentType is stored
 * as a Parcelable or a Serializable, depending on which interface TournamentType implements at
 * runtime.
 */
package gg.cyvavio.app.ui.match.popups

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import gg.cyvavio.app.model.response.tournaments.TournamentType

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * As with any Kotlin data class holding an array, equals and hashCode compare images by reference,
 * not by content.
 */
data class DialogMyProofArgs(
  val tournamentId: Int,
  val matchId: Int,
  val images: Array<String>,
  val tournamentType: TournamentType = TournamentType.UNKNOWN
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("tournamentId", this.tournamentId)
    result.putInt("matchId", this.matchId)
    result.putStringArray("images", this.images)
    // Parcelable is tried first. An enum is Serializable, so it takes the second branch. If
    // TournamentType were neither, the key would be skipped and fromBundle would return UNKNOWN.
    if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.putParcelable("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.putSerializable("tournamentType", this.tournamentType as Serializable)
    }
    return result
  }

  /**
   * Writes the same keys as toBundle, storing images as the array itself.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("tournamentId", this.tournamentId)
    result.set("matchId", this.matchId)
    result.set("images", this.images)
    if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.set("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.set("tournamentType", this.tournamentType as Serializable)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DialogMyProofArgs {
      // Sets the class loader so that Parcelable or Serializable values can be rebuilt with this
      // app's classes.
      bundle.classLoader = DialogMyProofArgs::class.java.classLoader
      val __tournamentId : Int
      // Checks containsKey explicitly because getInt returns 0 for a missing key, which would
      // otherwise pass as a valid id.
      if (bundle.containsKey("tournamentId")) {
        __tournamentId = bundle.getInt("tournamentId")
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __matchId : Int
      if (bundle.containsKey("matchId")) {
        __matchId = bundle.getInt("matchId")
      } else {
        throw IllegalArgumentException("Required argument \"matchId\" is missing and does not have an android:defaultValue")
      }
      val __images : Array<String>?
      if (bundle.containsKey("images")) {
        // A key that is present but holds null is rejected as well as a missing key.
        __images = bundle.getStringArray("images")
            ?: throw IllegalArgumentException("Argument \"images\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"images\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : TournamentType
      if (bundle.containsKey("tournamentType")) {
        // The raw value is cast to a nullable TournamentType, so a stored null reaches the elvis
        // throw instead of failing the cast.
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
            Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          __tournamentType = bundle.get("tournamentType") as TournamentType?
              ?: throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // An absent key is not an error; the argument defaults to UNKNOWN, matching the
        // constructor default.
        __tournamentType = TournamentType.UNKNOWN
      }
      return DialogMyProofArgs(__tournamentId, __matchId, __images, __tournamentType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DialogMyProofArgs {
      val __tournamentId : Int?
      if (savedStateHandle.contains("tournamentId")) {
        // A null here can only come from an explicit null entry, since the key was confirmed
        // present.
        __tournamentId = savedStateHandle.get<Int?>("tournamentId")
        if (__tournamentId == null) {
          throw IllegalArgumentException("Argument \"tournamentId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __matchId : Int?
      if (savedStateHandle.contains("matchId")) {
        __matchId = savedStateHandle.get<Int?>("matchId")
        if (__matchId == null) {
          throw IllegalArgumentException("Argument \"matchId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"matchId\" is missing and does not have an android:defaultValue")
      }
      val __images : Array<String>?
      if (savedStateHandle.contains("images")) {
        // The stored value must be a String array; a null entry throws below.
        __images = savedStateHandle.get<Array<String>?>("images")
        if (__images == null) {
          throw IllegalArgumentException("Argument \"images\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"images\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : TournamentType?
      if (savedStateHandle.contains("tournamentType")) {
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
            Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          // Unlike fromBundle, no class loader is set, because the handle keeps stored objects as
          // they were put in.
          __tournamentType = savedStateHandle.get<TournamentType?>("tournamentType")
          if (__tournamentType == null) {
            throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
          }
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // Same default as fromBundle, so both readers agree when tournamentType is absent.
        __tournamentType = TournamentType.UNKNOWN
      }
      return DialogMyProofArgs(__tournamentId, __matchId, __images, __tournamentType)
    }
  }
}
