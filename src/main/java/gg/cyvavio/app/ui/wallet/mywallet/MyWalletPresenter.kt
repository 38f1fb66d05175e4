/*
 * Loads the wallet screen data: the TURQ balance from the user profile and a paged transaction
 * history. onPrepare starts the profile request and the pagination load together. The profile
 * response formats the balance and switches the view to content. loadPage, the PaginationHelper
 * callback, fetches one page, reports it to the helper and appends its items to transactions.
 * onRefresh clears the list and resets paging before repeating onPrepare, so a reload starts from
 * an empty history.
 */
package gg.cyvavio.app.ui.wallet.mywallet

import androidx.lifecycle.MutableLiveData

import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.CurrentUserProfile
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.Transaction
import gg.cyvavio.app.utils.PaginationHelper
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MyWalletPresenter(view: LifecycleStateView) :
    BaseStatePresenter<LifecycleStateView>(view),
    PaginationHelper.PaginationHelperCallBack {

    private val currentСurrency = "TURQ"

    var value = MutableLiveData<String>()
    var transactions = ListLiveData<Transaction>()
    val paginationHelper = PaginationHelper(this)

    fun onRefresh() {
        // Without clearing and resetting first, reloaded pages would be appended after the old
        // entries.
        this.transactions.clear()
        this.paginationHelper.reset()
        view.showLoading()
        onPrepare()
    }

    override fun onPrepare() {
        super.onPrepare()
        apiUser.getMyProfile().into(object : ResponseBehaviour<CurrentUserProfile> {
            override fun onSuccess(data: CurrentUserProfile) {
                // A missing TURQ wallet makes formatValue return null, so the balance shows "0".
                value.value = formatValue(data.wallets.find { it.currency == currentСurrency}?.value) ?: "0"
                view.showContent()
            }

            // Whole amounts are shown without the fractional part
            private fun formatValue(value: Float?): String? = value?.let {
                // For example, 12.0 becomes "12", while 12.5 stays "12.5".
                if (it == it.toInt().toFloat()) it.toInt().toString() else value.toString()
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
        paginationHelper.load()
    }

    override fun loadPage(page: Int) {
        apiUser.getTransactions(page).into(object : ResponseBehaviour<PaginationPage<Transaction>> {
            override fun onSuccess(data: PaginationPage<Transaction>) {
                // The helper is told about the page before its items are appended.
                paginationHelper.onLoaded(data)
                transactions.addAll(data.data)
            }

            override fun onError(error: MainError) {
                view.showError(error)
                // On failure fallback is called instead of onLoaded, after the error is shown.
                paginationHelper.fallback()
            }
        })
    }
}
