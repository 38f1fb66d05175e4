/*
 * Defines the calls a screen uses to show loading, content, errors and info, with default retry,
 * refresh and error-object handling built on top of them.
 */
package gg.cyvavio.app.domain.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

interface BaseStateView : SwipeRefreshLayout.OnRefreshListener {

    fun onRetry() {

    }

    fun showError(message: String)
    fun showInfo(message: String)
    fun showContent()

    fun showLoading() {
        showLoading(true)
    }

    @Deprecated("showLoading()")
    fun showLoading(show: Boolean)
    fun showError(error: MainError) {
        showError(error.message)
    }

    /**
     * A swipe-to-refresh gesture is handled as a retry.
     */
    override fun onRefresh() {
        onRetry()
    }
}
