/*
 * Shows the wallet screen. It binds the presenter's formatted balance to a text view and its
 * transaction list to a recycler adapter, and feeds the list's scroll events to the presenter's
 * pagination helper. The exchange button navigates to the exchange screen and registers, through
 * onChange, a callback that reloads balance and history.
 */
package gg.cyvavio.app.ui.wallet.mywallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.databinding.MyWalletFragmentBinding
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.viewModelsLazy

class MyWalletFragment : BaseStateFragment(), ViewBindingCreator<MyWalletFragmentBinding> {
    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> MyWalletFragmentBinding
        get() = MyWalletFragmentBinding::inflate
    override val presenter: MyWalletPresenter by viewModelsLazy<MyWalletPresenter> { this }
    val adapter = TransactionAdapter()

    override fun onViewCreated(view: View) {
        attachToolbar()
        // Observing with viewLifecycleOwner ties both observers to the view, not the fragment.
        presenter.value.observe(viewLifecycleOwner) { binding.value.text = it }
        presenter.transactions.observe(viewLifecycleOwner) { adapter.setData(it) }
        binding.transactionRecyclerView.adapter = adapter
        binding.transactionRecyclerView.addOnScrollListener(presenter.paginationHelper)
        binding.exchange.setOnClickListener {
            // go() runs only after the onChange callback is attached.
            navigateWithState(MyWalletFragmentDirections.toExchangeFragment()).onChange {
                presenter.onRefresh()
            }.go()
        }
    }
}
