/*
 * Drives the exchange screen by fetching the current user's profile and publishing its TURQ
 * balance, and only after that succeeds does it request exchange rates. Rates are therefore never
 * loaded when the profile call fails. Either failure puts the view into its error state, and a
 * successful rates load switches it to content. sendExchange posts a withdrawal built from the
 * entered amount and the chosen rate, fires closeScreen on success and shows only an info message
 * on failure.
 */
package gg.cyvavio.app.ui.wallet.exchange

import androidx.lifecycle.MutableLiveData

import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SingleLiveCall
import gg.cyvavio.app.model.CurrentUserProfile
import gg.cyvavio.app.model.WithdrawBody
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.ExchangeRates
import gg.cyvavio.app.model.response.WithdrawResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class ExchangeViewModel(view: LifecycleStateView) : BaseStatePresenter<LifecycleStateView>(view) {
    var exchangeRates = MutableLiveData<List<ExchangeRates>>()
    var turqCount = MutableLiveData<Float>()
    var closeScreen = SingleLiveCall()

    override fun onPrepare() {
        super.onPrepare()
        apiUser.getMyProfile().into(object : ResponseBehaviour<CurrentUserProfile> {
            override fun onSuccess(data: CurrentUserProfile) {
                // A missing TURQ wallet gives a balance of 0 rather than leaving the value unset.
                turqCount.value = data.wallets.firstOrNull { it.currency == "TURQ" }?.value ?: 0f
                // Chaining the rates request inside the profile success callback orders the two
                // calls.
                loadRates()
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
    }

    private fun loadRates() {
        apiCommon.getExchangeRates().into(object : ResponseBehaviour<APIListCrutch<ExchangeRates>> {
            override fun onSuccess(data: APIListCrutch<ExchangeRates>) {
                exchangeRates.value = data.data.toMutableList()
                view.showContent()
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
    }

    fun sendExchange(value: String, message: String, selectedExchangeRates: ExchangeRates) {
        // value.toFloat() throws on non-numeric text such as an empty field, and the !! throws
        // when exchangeCurrency is null; both happen before any request is sent.
        apiCommon.withdraw(WithdrawBody(value.toFloat(), selectedExchangeRates.exchangeCurrency!!, message, selectedExchangeRates.currencyId)).into(object : ResponseBehaviour<APICrutch<WithdrawResponse>> {
            override fun onSuccess(data: APICrutch<WithdrawResponse>) {
                closeScreen.call()
            }

            override fun onError(error: MainError) {
                // Failure keeps the screen open and does not switch it to an error state.
                view.showInfo(error.message)
            }
        })
    }

}
