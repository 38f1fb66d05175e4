/*
 * Switches an input field between normal, focused and error looks by changing its parent's stroke
 * background, the label color and the error text's visibility. Assigning error drives the switch,
 * and the focus listener set in init reapplies the matching look on each focus change, with an
 * error always winning. Watchers go on through addTextChangedListener.
 */
package gg.cyvavio.app.utils.ui

import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import gg.cyvavio.app.R

class TextInputLayoutFix(val fieldInput: EditText, val label: TextView?, val errorLayout: TextView) {

    var error: String? = null
        set(value) {
            field = value
            if (value != null) {
                showError()
            } else {
                // Clearing an error restores the look that fits the current focus.
                if (fieldInput.hasFocus()) showFocus() else showNormal()
            }
        }

    val colorError = fieldInput.context.resources.getColor(R.color.error)

    init {
        // A stored error keeps the red look even when the field gains focus.
        fieldInput.setOnFocusChangeListener { _, focus ->
            if (focus && error == null) {
                showFocus()
            } else if (error != null) {
                showError()
            } else {
                showNormal()
            }
        }
    }

    /**
     * The field's parent must be a ViewGroup, because the stroke drawable is set on the parent,
     * not on the field.
     */
    private fun showFocus() {
        errorLayout.visibility = View.INVISIBLE
        (fieldInput.parent as ViewGroup).setBackgroundResource(R.drawable.neon_stroke_narrow)
        label?.setTextColor(fieldInput.context.resources.getColor(R.color.colorAccent))
    }

    fun isError(forceCheck: Boolean = false): Boolean {
        if (forceCheck) {
            // Re-setting the same text fires the attached text watchers again
            fieldInput.setText(fieldInput.text.toString())
        }
        // Without forceCheck this only reports the last stored error.
        return error != null
    }

    private fun showNormal() {
        errorLayout.visibility = View.INVISIBLE
        (fieldInput.parent as ViewGroup).setBackgroundResource(R.drawable.gray_stroke_narrow)
        label?.setTextColor(fieldInput.context.resources.getColor(R.color.gray300))
    }

    private fun showError() {
        errorLayout.text = error
        errorLayout.visibility = View.VISIBLE
        (fieldInput.parent as ViewGroup).setBackgroundResource(R.drawable.red_stroke_narrow)
        label?.setTextColor(colorError)
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        fieldInput.addTextChangedListener(textWatcher)
    }
}
