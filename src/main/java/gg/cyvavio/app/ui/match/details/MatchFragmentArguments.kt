/*
 * Returns a fragment's arguments Bundle each time it is invoked, and throws IllegalStateException
 * when the fragment has none instead of returning null.
 */
package gg.cyvavio.app.ui.match.details

import android.os.Bundle

import androidx.fragment.app.Fragment

public class MatchFragmentArguments(
  private val thisNavArgs: Fragment
) : () -> Bundle {
  public override operator fun invoke(): Bundle {
    val result = thisNavArgs.arguments
    return result ?: throw IllegalStateException("Fragment ${thisNavArgs} has null arguments")
  }
}
