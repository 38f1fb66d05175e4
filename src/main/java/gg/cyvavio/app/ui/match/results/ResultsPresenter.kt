/*
 * Sends a result image through a new SendResultRepository for each call. The view's progress
 * indicator is switched on first and switched off in both the success callback and the failure
 * callback. The view is then told through onSent or showError.
 */
package gg.cyvavio.app.ui.match.results

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainPresenter
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.model.response.Empty

class ResultsPresenter(private val view: ResultsView) : MainPresenter() {
    fun sendResult(tournamentId: Int, matchId: Int, bitmap: ByteArray) {
        view.progress(true)
        SendResultRepository().onSuccessCallback { _: Empty ->
            view.onSent()
            view.progress(false)
        }.onFailCallback { mainError: MainError ->
            view.showError(mainError)
            view.progress(false)
        }.request(tournamentId, matchId, bitmap)
    }
}
