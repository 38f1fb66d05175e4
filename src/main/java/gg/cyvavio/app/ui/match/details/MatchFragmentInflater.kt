/*
 * Function object that inflates MatchFragmentBinding from an inflater, an optional parent and an
 * attach flag. It lets the binding factory be passed as a three-argument function.
 */
package gg.cyvavio.app.ui.match.details

import android.view.LayoutInflater
import android.view.ViewGroup

import gg.cyvavio.app.databinding.MatchFragmentBinding

private object MatchFragmentInflater : Function3<LayoutInflater, ViewGroup?, Boolean, MatchFragmentBinding> {
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean
  ): MatchFragmentBinding = MatchFragmentBinding.inflate(inflater, parent, attachToParent)
}
