/*
 * Adds setState to BaseView; the overrides here only forward to BaseView's default
 * implementations.
 */
package gg.cyvavio.app.domain.base

interface LifecycleStateView : BaseView {
    fun setState(state: BaseStateFragment.State)
    override fun onRefresh() {
        super.onRefresh()
    }

    override fun onRetry() {
        super.onRetry()
    }

    override fun showError(error: MainError) {
        super.showError(error)
    }

    override fun showLoading() {
        super.showLoading()
    }
}
