/*
 * Joins LifecycleOwner with BaseStateView for tournament screens; each of the four state callbacks
 * explicitly forwards to BaseStateView's default implementation.
 */
package gg.cyvavio.app.ui.tournament.details

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.MainError

interface TournamentView : LifecycleOwner, BaseStateView {
    override fun onRefresh() {
        super<BaseStateView>.onRefresh()
    }

    override fun onRetry() {
        super<BaseStateView>.onRetry()
    }

    override fun showError(error: MainError) {
        super<BaseStateView>.showError(error)
    }

    override fun showLoading() {
        super<BaseStateView>.showLoading()
    }
}
