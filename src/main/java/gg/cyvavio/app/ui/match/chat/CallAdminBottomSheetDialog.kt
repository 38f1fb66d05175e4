/*
 * Shows a bottom sheet that asks whether to call an admin. onCreateDialog builds the sheet with
 * the style from getTheme, and onCreateView inflates its layout. onViewCreated then wires two
 * buttons: the confirm view calls setNavigationResultStatusChange and the cancel view calls
 * setNavigationNoStatus, and each then dismisses the sheet.
 */
package gg.cyvavio.app.ui.match.chat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.utils.setNavigationNoStatus
import gg.cyvavio.app.utils.setNavigationResultStatusChange

class CallAdminBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.call_admin_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips wiring when the layout has no view with this id, so that button gets
        // no handler rather than causing a crash.
        view.findViewById<View>(R.id.callActionYes)?.apply {
            setOnClickListener {
                setNavigationResultStatusChange()
                dismiss()
            }
        }
        view.findViewById<View>(R.id.cancelAction)?.apply {
            setOnClickListener {
                setNavigationNoStatus()
                dismiss()
            }
        }
    }

    /**
     * onCreateDialog reads this style through theme, so changing it here restyles both the
     * fragment and the BottomSheetDialog it builds.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

}
