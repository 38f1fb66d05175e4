/*
 * Carries the single required UserProfile argument of the edit-profile screen and converts it to
 * and from a Bundle or SavedStateHandle under the key "profile". The writers test UserProfile's
 * class at runtime and store it as Parcelable first, then as Serializable. The readers accept
 * either form. Any other type throws UnsupportedOperationException. The readers reject a missing
 * key or a null value with IllegalArgumentException, so a built instance always holds a non-null
 * profile.
 */
package gg.cyvavio.app.ui.profile.edit

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import gg.cyvavio.app.model.response.UserProfile
import java.io.Serializable

data class EditProfileFragmentArgs(
  val profile: UserProfile
) : NavArgs {
  /**
   * The compiler can't prove this cast for an arbitrary type, so the warning is silenced; the
   * isAssignableFrom check before each cast decides which cast runs.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java)) {
      result.putParcelable("profile", this.profile as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
      result.putSerializable("profile", this.profile as Serializable)
    } else {
      throw UnsupportedOperationException(UserProfile::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java)) {
      result.set("profile", this.profile as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
      result.set("profile", this.profile as Serializable)
    } else {
      throw UnsupportedOperationException(UserProfile::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EditProfileFragmentArgs {
      // Without the app's class loader the Bundle can't rebuild a custom Parcelable when it is
      // unparcelled.
      bundle.classLoader = EditProfileFragmentArgs::class.java.classLoader
      val __profile : UserProfile?
      if (bundle.containsKey("profile")) {
        if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java) ||
            Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
          // bundle.get returns whichever form was stored, so one cast covers both the Parcelable
          // and the Serializable path.
          __profile = bundle.get("profile") as UserProfile?
        } else {
          throw UnsupportedOperationException(UserProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__profile == null) {
          throw IllegalArgumentException("Argument \"profile\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"profile\" is missing and does not have an android:defaultValue")
      }
      return EditProfileFragmentArgs(__profile)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditProfileFragmentArgs {
      // This uses the same key, checks and errors as fromBundle; the handle keeps values in a map,
      // so no class loader is set here.
      val __profile : UserProfile?
      if (savedStateHandle.contains("profile")) {
        if (Parcelable::class.java.isAssignableFrom(UserProfile::class.java) ||
            Serializable::class.java.isAssignableFrom(UserProfile::class.java)) {
          __profile = savedStateHandle.get<UserProfile?>("profile")
        } else {
          throw UnsupportedOperationException(UserProfile::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__profile == null) {
          throw IllegalArgumentException("Argument \"profile\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"profile\" is missing and does not have an android:defaultValue")
      }
      return EditProfileFragmentArgs(__profile)
    }
  }
}
