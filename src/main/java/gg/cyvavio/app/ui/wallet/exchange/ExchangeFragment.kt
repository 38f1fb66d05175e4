/*
 * Lets the user exchange their balance at a chosen rate. The view model supplies the available
 * rates, the current balance and a close signal, and the fragment turns them into a spinner, live
 * amount checks and a send action. Each rates emission rebuilds the spinner adapter and its
 * listeners. Picking a rate updates the labels and resets the amount to "0", which runs the amount
 * watcher. Both text watchers end in validate, the only place here that enables send; the close
 * signal sets a navigation result and pops the screen.
 */
package gg.cyvavio.app.ui.wallet.exchange

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ExchangeFragmentBinding
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.response.ExchangeRates
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import gg.cyvavio.app.utils.viewModelsLazy
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.text.toIntOrNull

class ExchangeFragment :
    BaseStateFragment(),
    ViewBindingCreator<ExchangeFragmentBinding> {

    override val presenter by viewModelsLazy<ExchangeViewModel> { this }
    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> ExchangeFragmentBinding
        get() = ExchangeFragmentBinding::inflate

    /**
     * Set by the spinner's onItemSelected and read with !! by the amount watcher, so the amount
     * checks assume a rate has already been selected.
     */
    var selectedExchangeRates: ExchangeRates? = null
    /**
     * Latest balance from turqCount; it stays 0 until the first emission, so until then any
     * positive amount fails the balance check.
     */
    var myCount = 0F

    override fun onViewCreated(view: View) {
        presenter.exchangeRates.observe(viewLifecycleOwner) {
            updateData(it)
        }

        presenter.turqCount.observe(viewLifecycleOwner) {
            myCount = it
        }

        // The navigation result is set while this fragment is still on the back stack, and only
        // then is the screen popped.
        presenter.closeScreen.observe(viewLifecycleOwner) {
            setNavigationResultStatusChange()
            findNavController().popBackStack()
        }
    }

    private fun updateData(list: List<ExchangeRates>) {
        val dropdownDrawable =
            ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.ic_baseline_keyboard_arrow_down_24,
                requireContext().theme
            )
        // Removing before adding keeps a single amount watcher when rates are emitted more than
        // once.
        binding.value.removeTextChangedListener(valueTextWatcher)
        binding.value.addTextChangedListener(valueTextWatcher)
        // A new adapter is built for every emitted list, so the spinner shows only the latest
        // rates.
        adapter = object : ArrayAdapter<ExchangeRates>(
            requireContext(),
            R.layout.item_exchange_rates_dropdown,
            list
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = getItem(position)!!
                // Rows are recycled through convertView, so both branches below set the drawable
                // explicitly; otherwise a reused row could keep the arrow.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_exchange_rates, parent, false)
                view.findViewById<TextView>(R.id.symbol).text = "${item.symbol}"
                view.findViewById<TextView>(R.id.value).text = "${item.name}"
                // Only the first (collapsed) item shows the dropdown arrow
                if (position == 0) {
                    view.findViewById<TextView>(R.id.value)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, dropdownDrawable, null)
                } else {
                    view.findViewById<TextView>(R.id.value)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                return view
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // Dropdown rows reuse getView for their text, then clear any arrow that getView
                // added.
                val view = getView(position, convertView, parent)
                view.findViewById<TextView>(R.id.value)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        binding.rate.adapter = adapter
        binding.rate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                selectedExchangeRates = adapter.getItem(position)

                // Only the minimum is rounded for display, e.g. 12.5 becomes 13.
                binding.minimumWithdraw.text = getString(
                    R.string.minimum_amount_to_withdraw,
                    selectedExchangeRates!!.minimalWithdraw.roundToInt(),
                )
                // Shows what 100 units convert to: with rate 1.5 the label gets 100 and "150.0".
                binding.turqsRate.text = getString(
                    R.string.turqs_rate,
                    100,
                    (100 * selectedExchangeRates!!.rate).toString()
                )
                // Writing "0" runs the amount watcher, so the error and the send state are
                // recomputed for the new rate; with a positive minimum, 0 fails the minimum check.
                binding.value.setText("0")
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        binding.message.addTextChangedListener(messageTextWatcher)
        binding.send.setOnClickListener {
            // Nothing is sent until a rate is selected; the amount goes out as raw text, not as
            // the parsed integer.
            selectedExchangeRates?.let { exchangeRates ->
                presenter.sendExchange(
                    binding.value.text.toString(),
                    binding.message.text.toString(),
                    exchangeRates
                )
            }
        }
    }

    private fun validate() {
        // Send needs at least four message characters and no amount error, so a message of "abc"
        // keeps it disabled.
        binding.send.isEnabled = binding.message.text.length > 3 && binding.value.error == null
    }

    lateinit var adapter: ArrayAdapter<ExchangeRates>

    val messageTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            validate()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    val valueTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Empty or non-integer text returns early and leaves the previous error and button
            // state unchanged.
            val value = binding.value.text.toString().toIntOrNull() ?: return
            // The threshold is minimalWithdraw times rate: with 10 and 1.25 it is 12.5, so 12
            // fails and the message shows ceil(12.5) = 13.
            if (value < selectedExchangeRates!!.minimalWithdraw * selectedExchangeRates!!.rate) {
                binding.value.error =
                    "Minimum amount to withdraw ${ceil(selectedExchangeRates!!.minimalWithdraw * selectedExchangeRates!!.rate).toInt()}"
                validate()
                return
            }

            // Here the amount itself is multiplied by the rate: 20 at rate 1.5 needs 30, which
            // fails against a balance of 25, and the message then shows 25 / 1.5, about 16.67.
            if (value * selectedExchangeRates!!.rate > myCount) {
                binding.value.error =
                    "Insufficient balance.\nYou can withdraw ${myCount / selectedExchangeRates!!.rate}"
                validate()
                return
            }

            // Both checks passed, so clearing the error lets validate enable send if the message
            // is long enough.
            binding.value.error = null
            validate()

        }
    }
}
