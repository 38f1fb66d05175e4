package gg.cyvavio.app.ui.match.popups

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R

/**
 * Shown by MatchFragment while the game's match is being created; MatchFragment dismisses it by
 * its tag once the match is ready.
 */
class MatchCreatingBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.match_creating_dialog, container, false)

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
