/*
 * Shows a bottom sheet with a password field and a join button, and passes the typed text back to
 * the previous navigation destination. The button's enabled state is updated on every text change.
 * A click stores the text under the "password" key through setNavigationResult and then closes the
 * sheet.
 */
package gg.cyvavio.app.ui.tournament.details

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import gg.cyvavio.app.R
import gg.cyvavio.app.utils.setNavigationResult

class EnterPasswordBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built with the theme that getTheme() returns, so the custom bottom sheet
        // style is applied.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.enter_password_menu, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val field = view.findViewById<TextInputEditText>(R.id.field)
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Join is enabled only for non-blank text, so three spaces keep it disabled. Until the
            // first edit, the button keeps whatever state the inflated layout gives it.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                requireView().findViewById<MaterialButton>(R.id.joinButton).isEnabled =
                    (charSequence != null && !charSequence.isBlank())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        requireView().findViewById<MaterialButton>(R.id.joinButton).setOnClickListener {
            // The text is read from the field when the button is clicked, and the result is set
            // before dismiss() is called.
            setNavigationResult(
                "password",
                view.findViewById<TextInputEditText>(R.id.field).text.toString()
            )
            dismiss()
        }
    }
}
