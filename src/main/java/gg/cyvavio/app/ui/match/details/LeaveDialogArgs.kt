/*
 * Holds the single required Boolean navigation argument delay and converts it to and from a Bundle
 * or SavedStateHandle under the key "delay". Both readers throw IllegalArgumentException when the
 * key is absent.
 */
package gg.cyvavio.app.ui.match.details

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LeaveDialogArgs(
  val delay: Boolean
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("delay", this.delay)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("delay", this.delay)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LeaveDialogArgs {
      // The class loader is set before reading so the bundle unparcels with this class's loader.
      bundle.setClassLoader(LeaveDialogArgs::class.java.classLoader)
      val __delay : Boolean
      // A missing key fails fast, because no default exists and false is never assumed.
      if (bundle.containsKey("delay")) {
        __delay = bundle.getBoolean("delay")
      } else {
        throw IllegalArgumentException("Required argument \"delay\" is missing and does not have an android:defaultValue")
      }
      return LeaveDialogArgs(__delay)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LeaveDialogArgs {
      // Declared nullable because the handle can hold an explicit null under the key, and that
      // null is rejected below instead of being defaulted.
      val __delay : Boolean?
      if (savedStateHandle.contains("delay")) {
        __delay = savedStateHandle["delay"]
        if (__delay == null) {
          throw IllegalArgumentException("Argument \"delay\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"delay\" is missing and does not have an android:defaultValue")
      }
      return LeaveDialogArgs(__delay)
    }
  }
}
