/*
 * Gson model of a prize for one place, holding a flat amount and optional typed prize values.
 */
package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.SerializedName

class Prize {
    @SerializedName("amount")
    var amount: Int = 0
        get() {
            // Prefers the first prize value over the stored amount: amount 100 with values 50 and
            // 20 gives 50, and no values gives 100.
            val values = prizes
            return if (values.isNullOrEmpty()) field else values.first().value
        }
        private set

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("place")
    var place: Int = 0

    @SerializedName("prizes")
    var prizes: @JvmSuppressWildcards List<PrizeValue>? = null

    @SerializedName("type")
    var type: String? = null

    class PrizeValue {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("value")
        var value: Int = 0

        @SerializedName("wallet")
        var wallet: String = ""
    }
}
