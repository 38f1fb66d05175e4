/*
 * Carries the nine arguments of the score-sending dialog and converts them to and from a Bundle
 * and a SavedStateHandle, using each property's name as its string key. toBundle and
 * toSavedStateHandle write every field, and fromBundle and fromSavedStateHandle read them back and
 * rebuild the object, so the key strings in the writers and the readers must stay in step. The
 * readers check fields in constructor order and throw IllegalArgumentException at the first absent
 * key, so a caller sees only the earliest missing argument. TournamentType is stored as Parcelable
 * or Serializable, chosen at runtime from the interfaces its class implements.
 */
package gg.cyvavio.app.ui.match.popups

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.tournaments.TournamentType
import java.io.Serializable

/**
 * Every key is required by both readers, even the nullable photoMe and photoOpponent: a null photo
 * is still written under its key, so toBundle followed by fromBundle yields null again rather than
 * a missing-argument error.
 */
data class SendScoreDialogArgs(
    val tournamentType: TournamentType,
    val tournamentId: Int,
    val matchId: Int,
    val myScore: Int,
    val opponentScore: Int,
    val images: Array<String>,
    val photoMe: String?,
    val photoOpponent: String?,
    val allowDraw: Boolean
) : NavArgs {
    /**
     * Writes all nine fields into a new Bundle in the layout fromBundle expects, throwing before
     * anything is returned if TournamentType cannot be stored.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested before Serializable, so a TournamentType implementing both is
        // stored with putParcelable; the test depends only on the class, so the same branch is
        // taken on every call.
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
            result.putParcelable("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
            result.putSerializable("tournamentType", this.tournamentType as Serializable)
        } else {
            // Reached only when TournamentType implements neither interface, in which case no
            // Bundle is produced at all.
            throw UnsupportedOperationException(TournamentType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putInt("tournamentId", this.tournamentId)
        result.putInt("matchId", this.matchId)
        result.putInt("myScore", this.myScore)
        result.putInt("opponentScore", this.opponentScore)
        // An empty images array is valid: only a null array is rejected when read back.
        result.putStringArray("images", this.images)
        // putString accepts null, so a missing photo becomes a present key with a null value,
        // which both readers accept.
        result.putString("photoMe", this.photoMe)
        result.putString("photoOpponent", this.photoOpponent)
        result.putBoolean("allowDraw", this.allowDraw)
        return result
    }

    /**
     * Mirrors toBundle with the same keys and the same Parcelable-before-Serializable choice,
     * storing boxed values that fromSavedStateHandle reads back with typed get calls.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java)) {
            result.set("tournamentType", this.tournamentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
            result.set("tournamentType", this.tournamentType as Serializable)
        } else {
            throw UnsupportedOperationException(TournamentType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("tournamentId", this.tournamentId)
        result.set("matchId", this.matchId)
        result.set("myScore", this.myScore)
        result.set("opponentScore", this.opponentScore)
        result.set("images", this.images)
        result.set("photoMe", this.photoMe)
        result.set("photoOpponent", this.photoOpponent)
        result.set("allowDraw", this.allowDraw)
        return result
    }

    companion object {
        /**
         * Each key is checked with containsKey before it is read because getInt and getBoolean
         * return 0 and false for an absent key, which would otherwise pass silently as a real
         * score or flag.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SendScoreDialogArgs {
            // Set before any read so that a Parcelable or Serializable TournamentType is
            // unmarshalled with this app's class loader.
            bundle.setClassLoader(SendScoreDialogArgs::class.java.classLoader)
            val __tournamentType : TournamentType?
            if (bundle.containsKey("tournamentType")) {
                // Same interface test as the writers; the value is fetched with the untyped get
                // and cast, which covers both storage forms.
                if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    __tournamentType = bundle.get("tournamentType") as TournamentType?
                } else {
                    throw UnsupportedOperationException(TournamentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null is rejected separately from an absent key, so each
                // case gets its own message.
                if (__tournamentType == null) {
                    throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
            }
            val __tournamentId : Int
            // Example: with tournamentType present, a Bundle holding matchId = 42 but no
            // tournamentId key fails here with the tournamentId message before matchId is read.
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
            val __myScore : Int
            if (bundle.containsKey("myScore")) {
                __myScore = bundle.getInt("myScore")
            } else {
                throw IllegalArgumentException("Required argument \"myScore\" is missing and does not have an android:defaultValue")
            }
            val __opponentScore : Int
            if (bundle.containsKey("opponentScore")) {
                __opponentScore = bundle.getInt("opponentScore")
            } else {
                throw IllegalArgumentException("Required argument \"opponentScore\" is missing and does not have an android:defaultValue")
            }
            val __images : Array<String>?
            if (bundle.containsKey("images")) {
                __images = bundle.getStringArray("images")
                // getStringArray can return null for a present key, which the non-null images
                // property cannot hold.
                if (__images == null) {
                    throw IllegalArgumentException("Argument \"images\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"images\" is missing and does not have an android:defaultValue")
            }
            val __photoMe : String?
            if (bundle.containsKey("photoMe")) {
                // Only the key's presence is enforced for the photos; a null value passes through
                // to the constructor.
                __photoMe = bundle.getString("photoMe")
            } else {
                throw IllegalArgumentException("Required argument \"photoMe\" is missing and does not have an android:defaultValue")
            }
            val __photoOpponent : String?
            if (bundle.containsKey("photoOpponent")) {
                __photoOpponent = bundle.getString("photoOpponent")
            } else {
                throw IllegalArgumentException("Required argument \"photoOpponent\" is missing and does not have an android:defaultValue")
            }
            val __allowDraw : Boolean
            if (bundle.containsKey("allowDraw")) {
                __allowDraw = bundle.getBoolean("allowDraw")
            } else {
                throw IllegalArgumentException("Required argument \"allowDraw\" is missing and does not have an android:defaultValue")
            }
            // Arguments are passed by position in constructor order, so adding or reordering a
            // property means changing this call, both writers and the key strings together.
            return SendScoreDialogArgs(__tournamentType, __tournamentId, __matchId, __myScore,
                __opponentScore, __images, __photoMe, __photoOpponent, __allowDraw)
        }

        /**
         * Needs no class loader setup, unlike fromBundle, and receives each Int and Boolean as a
         * nullable box, so a present key holding null is rejected with a "does not support null
         * values" message.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                SendScoreDialogArgs {
            val __tournamentType : TournamentType?
            if (savedStateHandle.contains("tournamentType")) {
                if (Parcelable::class.java.isAssignableFrom(TournamentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(TournamentType::class.java)) {
                    // get returns the stored object cast to the requested type; the interface test
                    // only decides whether the type is accepted at all.
                    __tournamentType = savedStateHandle.get<TournamentType?>("tournamentType")
                } else {
                    throw UnsupportedOperationException(TournamentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__tournamentType == null) {
                    throw IllegalArgumentException("Argument \"tournamentType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tournamentType\" is missing and does not have an android:defaultValue")
            }
            val __tournamentId : Int?
            if (savedStateHandle.contains("tournamentId")) {
                // Example: a handle where tournamentId was set to null still contains the key, so
                // it passes the contains check and is rejected by the null check below rather than
                // by the missing-argument branch.
                __tournamentId = savedStateHandle.get<Int>("tournamentId")
                if (__tournamentId == null) {
                    throw IllegalArgumentException("Argument \"tournamentId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tournamentId\" is missing and does not have an android:defaultValue")
            }
            val __matchId : Int?
            if (savedStateHandle.contains("matchId")) {
                __matchId = savedStateHandle.get<Int>("matchId")
                if (__matchId == null) {
                    throw IllegalArgumentException("Argument \"matchId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"matchId\" is missing and does not have an android:defaultValue")
            }
            val __myScore : Int?
            if (savedStateHandle.contains("myScore")) {
                __myScore = savedStateHandle.get<Int>("myScore")
                if (__myScore == null) {
                    throw IllegalArgumentException("Argument \"myScore\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"myScore\" is missing and does not have an android:defaultValue")
            }
            val __opponentScore : Int?
            if (savedStateHandle.contains("opponentScore")) {
                __opponentScore = savedStateHandle.get<Int>("opponentScore")
                if (__opponentScore == null) {
                    throw IllegalArgumentException("Argument \"opponentScore\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"opponentScore\" is missing and does not have an android:defaultValue")
            }
            val __images : Array<String>?
            if (savedStateHandle.contains("images")) {
                __images = savedStateHandle.get<Array<String>?>("images")
                if (__images == null) {
                    throw IllegalArgumentException("Argument \"images\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"images\" is missing and does not have an android:defaultValue")
            }
            val __photoMe : String?
            if (savedStateHandle.contains("photoMe")) {
                // As in fromBundle, a null photo is accepted as long as its key exists.
                __photoMe = savedStateHandle.get<String?>("photoMe")
            } else {
                throw IllegalArgumentException("Required argument \"photoMe\" is missing and does not have an android:defaultValue")
            }
            val __photoOpponent : String?
            if (savedStateHandle.contains("photoOpponent")) {
                __photoOpponent = savedStateHandle.get<String?>("photoOpponent")
            } else {
                throw IllegalArgumentException("Required argument \"photoOpponent\" is missing and does not have an android:defaultValue")
            }
            val __allowDraw : Boolean?
            if (savedStateHandle.contains("allowDraw")) {
                // A Boolean box is read so that a stored null can be detected; getBoolean on a
                // Bundle would have no such case.
                __allowDraw = savedStateHandle.get<Boolean>("allowDraw")
                if (__allowDraw == null) {
                    throw IllegalArgumentException("Argument \"allowDraw\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"allowDraw\" is missing and does not have an android:defaultValue")
            }
            // After the null checks, smart casts let the nullable locals be passed as the non-null
            // Int, Boolean and Array<String> parameters.
            return SendScoreDialogArgs(__tournamentType, __tournamentId, __matchId, __myScore,
                __opponentScore, __images, __photoMe, __photoOpponent, __allowDraw)
        }
    }
}
