/*
 * Carries the match chat screen's arguments and converts them to and from a Bundle or a
 * SavedStateHandle under fixed string keys. toBundle and toSavedStateHandle write all six fields.
 * fromBundle and fromSavedStateHandle read them back and throw IllegalArgumentException when
 * tournamentId, matchId or tournamentName is absent. When openVoiceChat, multipleChat or
 * tournamentType is absent, they fall back to false, false and TournamentType.UNKNOWN. A key
 * renamed on one side only would make that field look absent on the other, which silently defaults
 * it or throws.
 */
package gg.cyvavio.app.ui.match.chat

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import gg.cyvavio.app.model.response.tournaments.TournamentType

import java.io.Serializable

/**
 * The readers call this constructor with positional values in this order: tournamentId, matchId,
 * tournamentName, openVoiceChat, multipleChat, tournamentType. Reordering these parameters would
 * silently swap the two Booleans.
 */
public data class MatchChatFragmentArgs(
  public val tournamentId: Int,
  public val matchId: Int,
  public val tournamentName: String,
  public val openVoiceChat: Boolean = false,
  public val multipleChat: Boolean = false,
  public val tournamentType: TournamentType = TournamentType.UNKNOWN,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("openVoiceChat", this.openVoiceChat)
    result.putInt("tournamentId", this.tournamentId)
    result.putInt("matchId", this.matchId)
    result.putBoolean("multipleChat", this.multipleChat)
    result.putString("tournamentName", this.tournamentName)
    // The Parcelable check runs first, so a type that implements both interfaces is stored as
    // Parcelable. If it implements neither, no tournamentType entry is written, and fromBundle
    // would then return UNKNOWN.
    if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.putParcelable("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.putSerializable("tournamentType", this.tournamentType as Serializable)
    }
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("openVoiceChat", this.openVoiceChat)
    result.set("tournamentId", this.tournamentId)
    result.set("matchId", this.matchId)
    result.set("multipleChat", this.multipleChat)
    result.set("tournamentName", this.tournamentName)
    // This uses the same interface checks and order as toBundle, so both forms store
    // tournamentType in the same way.
    if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.set("tournamentType", this.tournamentType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
      result.set("tournamentType", this.tournamentType as Serializable)
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): MatchChatFragmentArgs {
      // Setting the class loader lets the Bundle unparcel a Parcelable tournamentType using this
      // app's classes.
      bundle.classLoader = MatchChatFragmentArgs::class.java.classLoader
      val __openVoiceChat : Boolean
      if (bundle.containsKey("openVoiceChat")) {
        __openVoiceChat = bundle.getBoolean("openVoiceChat")
      } else {
        __openVoiceChat = false
      }
      val __tournamentId : Int
      // A required Int throws only when its key is absent; a present key always yields a value,
      // because getInt cannot return null.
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
      val __multipleChat : Boolean
      if (bundle.containsKey("multipleChat")) {
        __multipleChat = bundle.getBoolean("multipleChat")
      } else {
        __multipleChat = false
      }
      val __tournamentName : String?
      if (bundle.containsKey("tournamentName")) {
        __tournamentName = bundle.getString("tournamentName")
        // getString returns null both for a stored null and for a value of another type, so both
        // cases are rejected here.
        if (__tournamentName == null) {
          throw IllegalArgumentException("Argument \"tournamentName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentName\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : TournamentType?
      if (bundle.containsKey("tournamentType")) {
        // The same interface checks used for writing decide whether reading is allowed. A stored
        // value of another type fails the cast with ClassCastException instead of
        // IllegalArgumentException.
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
            Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          __tournamentType = bundle.get("tournamentType") as TournamentType?
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected, whereas a missing key falls back to
        // UNKNOWN.
        if (__tournamentType == null) {
          throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
        }
      } else {
        __tournamentType = TournamentType.UNKNOWN
      }
      return MatchChatFragmentArgs(__tournamentId, __matchId, __tournamentName, __openVoiceChat,
          __multipleChat, __tournamentType)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MatchChatFragmentArgs {
      // Unlike fromBundle, each value is read as a nullable boxed type, so a Boolean key holding
      // null throws here instead of reading as false.
      val __openVoiceChat : Boolean?
      if (savedStateHandle.contains("openVoiceChat")) {
        __openVoiceChat = savedStateHandle["openVoiceChat"]
        if (__openVoiceChat == null) {
          throw IllegalArgumentException("Argument \"openVoiceChat\" of type boolean does not support null values")
        }
      } else {
        __openVoiceChat = false
      }
      val __tournamentId : Int?
      if (savedStateHandle.contains("tournamentId")) {
        // The handle can hold null under a present key, so even a required Int needs this null
        // check after the contains test.
        __tournamentId = savedStateHandle["tournamentId"]
        if (__tournamentId == null) {
          throw IllegalArgumentException("Argument \"tournamentId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
      }
      val __matchId : Int?
      if (savedStateHandle.contains("matchId")) {
        __matchId = savedStateHandle["matchId"]
        if (__matchId == null) {
          throw IllegalArgumentException("Argument \"matchId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"matchId\" is missing and does not have an android:defaultValue")
      }
      val __multipleChat : Boolean?
      if (savedStateHandle.contains("multipleChat")) {
        __multipleChat = savedStateHandle["multipleChat"]
        if (__multipleChat == null) {
          throw IllegalArgumentException("Argument \"multipleChat\" of type boolean does not support null values")
        }
      } else {
        __multipleChat = false
      }
      val __tournamentName : String?
      if (savedStateHandle.contains("tournamentName")) {
        __tournamentName = savedStateHandle["tournamentName"]
        if (__tournamentName == null) {
          throw IllegalArgumentException("Argument \"tournamentName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tournamentName\" is missing and does not have an android:defaultValue")
      }
      val __tournamentType : TournamentType?
      if (savedStateHandle.contains("tournamentType")) {
        // Reading from the handle needs no explicit cast, because the type is inferred from the
        // declared variable.
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
            Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
          __tournamentType = savedStateHandle["tournamentType"]
        } else {
          throw UnsupportedOperationException(TournamentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__tournamentType == null) {
          throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
        }
      } else {
        // For example, a handle holding only tournamentId 7, matchId 3 and tournamentName "Cup"
        // yields openVoiceChat false, multipleChat false and type UNKNOWN.
        __tournamentType = TournamentType.UNKNOWN
      }
      return MatchChatFragmentArgs(__tournamentId, __matchId, __tournamentName, __openVoiceChat,
          __multipleChat, __tournamentType)
    }
  }
}
