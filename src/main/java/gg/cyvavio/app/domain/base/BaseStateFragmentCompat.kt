/*
 * Adds to the delayed state fragment a translucent loading mode, a way to ask for loading before
 * the view exists, and presenter teardown tied to the view. The presenter is destroyed in
 * onDestroyView and created again on the next onStart, except on the very first start.
 * showTranslucentLoading sets translucentLoading, setViewStateLoading reads it, and showLoading
 * and the error view reset it.
 */
package gg.cyvavio.app.domain.base

import android.view.View
import gg.cyvavio.app.R

@Deprecated("use BaseStateFragment")
abstract class BaseStateFragmentCompat : DelayBaseStateFragment() {
    /**
     * delayCallLoading sets this before the view exists; onViewCreated consumes it once.
     */
    private var delayCallLoadingState: Boolean = false
    private var translucentLoading: Boolean = false
    private var isFirstStart: Boolean = true
    private var presenterDestroyed: Boolean = false


    /**
     * The first onStart is skipped. A start after onDestroyView creates the presenter again, whose ON_START then
     * calls onFirstStart, pairing with presenter.onDestroy in onDestroyView.
     */
    override fun onStart() {
        super.onStart()
        if (isInitialized()) {
            // Example: the first start only clears isFirstStart; once onDestroyView sets
            // presenterDestroyed, the next start creates the presenter once and clears the flag.
            if (!isFirstStart && presenterDestroyed) {
                presenter.presenterCreate(this)
                presenterDestroyed = false
            } else {
                isFirstStart = false
            }
        }
    }

    override fun onViewCreated(view: View) {
        if (delayCallLoadingState) {
            setViewStateLoading()
        }
        delayCallLoadingState = false
    }

    override fun setViewStateLoading() {
        super.setViewStateLoading()
        // Keeps the content visible under a transparent state screen, so the loading indicator
        // sits over it.
        if (translucentLoading) {
            contentView.visibility = View.VISIBLE
            stateView.setBackgroundColor(resources.getColor(R.color.toolbarColorTransparent))
        } else {
            stateView.setBackgroundColor(resources.getColor(R.color.colorBackground))
        }
    }

    override fun setViewStateError() {
        super.setViewStateError()
        if (translucentLoading) {
            translucentLoading = false
            stateView.setBackgroundColor(resources.getColor(R.color.colorBackground))
        }
    }


    override fun showLoading() {
        translucentLoading = false
        super.showLoading()
    }

    fun showTranslucentLoading() {
        translucentLoading = true
        super.showLoading()
    }

    override fun onDestroyView() {
        if (isInitialized()) {
            presenter.onDestroy(this)
            presenterDestroyed = true
        }
        super.onDestroyView()
    }

    protected fun delayCallLoading() {
        delayCallLoadingState = true
    }
}
