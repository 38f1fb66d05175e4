/*
 * Holds at most one ProgressBar. A call with show true creates it and constrains it to all four
 * parent edges, which centres it. A call with show false removes it from whatever ConstraintLayout
 * holds it and forgets it.
 */
package gg.cyvavio.app.utils.ui

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Shows a progress spinner centred over a ConstraintLayout, added on demand and removed when
 * hidden.
 */
class DynamicProgress(private val context: Context) {

    private var progressBar: ProgressBar? = null

    fun progressDialog(container: ConstraintLayout, show: Boolean) {
        if (show) {
            // A second show call while a bar is up does nothing, even when it names another
            // container.
            if (progressBar != null) return
            val bar = ProgressBar(context).apply {
                id = View.generateViewId()
                isIndeterminate = true
                elevation = 10f
            }
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            container.addView(bar, params)
            progressBar = bar
        } else {
            // Removes the bar from its actual parent, not from the container passed now. Hiding
            // when nothing is shown does nothing.
            progressBar?.let { (it.parent as? ConstraintLayout)?.removeView(it) }
            progressBar = null
        }
    }
}
