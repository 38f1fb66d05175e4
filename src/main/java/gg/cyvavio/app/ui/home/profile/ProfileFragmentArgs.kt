/*
 * Holds the profile destination's two integer arguments and converts them to and from a Bundle or
 * a SavedStateHandle under the keys "points" and "position". Both readers require each key and
 * throw IllegalArgumentException when one is missing, and the SavedStateHandle reader also rejects
 * a stored null. Writers and readers must therefore agree on the key names.
 */
package gg.cyvavio.app.ui.home.profile

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ProfileFragmentArgs(
    val points: Int,
    val position: Int
) : NavArgs {
    @Suppress("CAST_NULL_TO_NON_NULL_TYPE")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("points", this.points)
        result.putInt("position", this.position)
        return result
    }

    @Suppress("CAST_NULL_TO_NON_NULL_TYPE")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("points", this.points)
        result.set("position", this.position)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileFragmentArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.setClassLoader(ProfileFragmentArgs::class.java.classLoader)
            val __points : Int
            if (bundle.containsKey("points")) {
                __points = bundle.getInt("points")
            } else {
                // There is no default value, so a bundle holding "points" = 5 but no "position"
                // still fails at the position check below.
                throw IllegalArgumentException("Required argument \"points\" is missing and does not have an android:defaultValue")
            }
            val __position : Int
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return ProfileFragmentArgs(__points, __position)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProfileFragmentArgs {
            // Declared nullable because the handle's getter returns Int?. After the null check, a
            // smart cast lets the constructor receive a plain Int.
            val __points : Int?
            if (savedStateHandle.contains("points")) {
                __points = savedStateHandle["points"]
                if (__points == null) {
                    throw IllegalArgumentException("Argument \"points\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"points\" is missing and does not have an android:defaultValue")
            }
            val __position : Int?
            if (savedStateHandle.contains("position")) {
                __position = savedStateHandle["position"]
                // A key that is present but stored as null is rejected separately from a key that
                // is missing.
                if (__position == null) {
                    throw IllegalArgumentException("Argument \"position\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return ProfileFragmentArgs(__points, __position)
        }
    }
}
