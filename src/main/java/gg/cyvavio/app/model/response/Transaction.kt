/*
 * Gson model of one transaction with an optional nested block of tournament details. Equality and
 * hashing both rest on the numeric id, so sets and maps treat two transactions with the same id as
 * one entry.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

import java.util.Date

class Transaction {

    @SerializedName("additionalDetails")
    var additionalDetails: TransactionDetails? = null

    @SerializedName("amount")
    var amount: Float = 0.toFloat()

    @SerializedName("created_at")
    lateinit var createdAt: Date

    @SerializedName("currency")
    lateinit var currency: String

    @SerializedName("id")
    var id: Int = 0

    /**
     * Holds the payment_system value.
     */
    @SerializedName("payment_system")
    lateinit var self: String

    @SerializedName("status")
    lateinit var status: String

    @SerializedName("type")
    lateinit var type: String

    /**
     * Two Transactions with the same id are equal; otherwise it falls back to reference equality,
     * so distinct objects with different ids never match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Transaction) {
            val obj = other as Transaction?
            return if (obj?.id == this.id) {
                true
            } else super.equals(other)
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Agrees with equals: equal ids give equal hashes, e.g. two parsed copies of id 42 both
        // hash to 42.
        return id
    }

    class TransactionDetails {

        @SerializedName("participant_place")
        var participantPlace: String? = null

        @SerializedName("tournament_id")
        var tournamentId: Int = 0

        @SerializedName("tournament_image")
        var tournamentImage: String? = null

        @SerializedName("tournament_title")
        var tournamentTitle: String? = null
    }
}
