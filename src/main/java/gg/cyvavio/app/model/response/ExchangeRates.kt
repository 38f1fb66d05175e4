/*
 * Currency and exchange rate entry parsed by Gson. code, exchangeCurrency, name and symbol have
 * private setters, so other code only reads them while Gson fills them by reflection. currencyId,
 * minimalWithdraw and rate stay writable.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

class ExchangeRates {
    @SerializedName("code")
    var code: String? = null
        private set

    @SerializedName("id")
    var currencyId: Int = 0

    @SerializedName("exchange_currency")
    var exchangeCurrency: String? = null
        private set

    @SerializedName("minimal_withdraw")
    var minimalWithdraw: Float = 0.toFloat()

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("rate")
    var rate: Float = 0.toFloat()

    @SerializedName("symbol")
    var symbol: String? = null
        private set
}
