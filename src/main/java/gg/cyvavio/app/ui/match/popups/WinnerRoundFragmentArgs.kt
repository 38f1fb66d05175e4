/*
 * Converts two boolean navigation arguments, lose and draw, to and from a Bundle or a
 * SavedStateHandle. The to methods always write both keys. The from factories read them back and
 * use false for any key that is absent, so a round trip restores the same pair.
 */
package gg.cyvavio.app.ui.match.popups

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class WinnerRoundFragmentArgs(
  val lose: Boolean=false,
  val draw: Boolean=false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("lose", this.lose)
    result.putBoolean("draw", this.draw)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("lose", this.lose)
    result.set("draw", this.draw)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WinnerRoundFragmentArgs {
      // The class loader is set on the bundle before any key is read from it.
      bundle.setClassLoader(WinnerRoundFragmentArgs::class.java.classLoader)
      val __lose : Boolean
      // A missing key falls back to false, the same as the constructor default.
      if (bundle.containsKey("lose")) {
        __lose = bundle.getBoolean("lose")
      } else {
        __lose = false
      }
      val __draw : Boolean
      if (bundle.containsKey("draw")) {
        __draw = bundle.getBoolean("draw")
      } else {
        __draw = false
      }
      return WinnerRoundFragmentArgs(__lose, __draw)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        WinnerRoundFragmentArgs {
      val __lose : Boolean?
      if (savedStateHandle.contains("lose")) {
        __lose = savedStateHandle["lose"]
        // A key that is present but holds null is rejected instead of defaulted, because a boolean
        // argument cannot be null.
        if (__lose == null) {
          throw IllegalArgumentException("Argument \"lose\" of type boolean does not support null values")
        }
      } else {
        __lose = false
      }
      val __draw : Boolean?
      if (savedStateHandle.contains("draw")) {
        __draw = savedStateHandle["draw"]
        if (__draw == null) {
          throw IllegalArgumentException("Argument \"draw\" of type boolean does not support null values")
        }
      } else {
        __draw = false
      }
      return WinnerRoundFragmentArgs(__lose, __draw)
    }
  }
}
