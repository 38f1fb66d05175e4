package gg.cyvavio.app.ui.match.popups

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.utils.setNavigationNoStatus
import gg.cyvavio.app.utils.setNavigationResultStatusChange

/**
 * Shown before the game is opened for the first time in a tournament. "Play" reports a status
 * change, after which MatchFragment remembers the confirmation and opens the game.
 */
class PrePlayBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.pre_play_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.playAction).setOnClickListener {
            setNavigationResultStatusChange()
            dismiss()
        }
        view.findViewById<Button>(R.id.cancelAction).setOnClickListener {
            setNavigationNoStatus()
            dismiss()
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
