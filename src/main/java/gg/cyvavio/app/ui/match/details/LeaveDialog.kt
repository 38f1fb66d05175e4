/*
 * Bottom-sheet confirmation that asks whether to leave. Choosing leave dismisses the sheet and
 * then reports a status change through setNavigationResultStatusChange. Choosing stay only
 * dismisses it. The delay navigation argument switches the leave button's label to the unsubscribe
 * string.
 */
package gg.cyvavio.app.ui.match.details

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.navigation.fragment.navArgs

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.utils.setNavigationResultStatusChange

import java.util.Locale

class LeaveDialog: BottomSheetDialogFragment() {

    /**
     * Parsed lazily from the fragment arguments on first access, so reading args.delay needs those
     * arguments to be present.
     */
    private val args by navArgs<LeaveDialogArgs>()

    /**
     * The sheet is built with getTheme(), which returns BottomSheetDialogTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.leave_dialog, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.leave).setOnClickListener {
            this.dismiss()
            // The leave choice is signalled only here, and the stay button posts no result.
            setNavigationResultStatusChange()
        }
        requireView().findViewById<Button>(R.id.stay).setOnClickListener { this.dismiss() }
        // Builds the prompt by inserting the unsubscribe string, lowercased with the device
        // locale, into would_you_like_to_unregister.
        requireView().findViewById<TextView>(R.id.textInfo).text = requireContext().getString(R.string.would_you_like_to_unregister, getString(R.string.unsubscribe).lowercase(Locale.getDefault()))
        // When delay is false, the leave button keeps the text from its layout.
        if (args.delay) requireView().findViewById<Button>(R.id.leave).setText(R.string.unsubscribe)
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme
}
