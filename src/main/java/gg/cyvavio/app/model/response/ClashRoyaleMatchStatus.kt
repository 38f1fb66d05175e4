/*
 * Match states whose JSON names Gson maps through @SerializedName, while the type numbers serve
 * fromInt.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

enum class ClashRoyaleMatchStatus(val type: Int) {
    @SerializedName("pending")
    PENDING(1),

    @SerializedName("cancelled")
    CANCELLED(2),

    @SerializedName("timedOut")
    TIMED_OUT(3),

    @SerializedName("inProgress")
    IN_PROGRESS(4),

    @SerializedName("conflict")
    CONFLICT(5),

    @SerializedName("complete")
    COMPLETE(6);

    companion object {
        /**
         * Picks the constant with a matching type, so 4 gives IN_PROGRESS. A value outside 1..6
         * makes first throw NoSuchElementException.
         */
        fun fromInt(value: Int) = ClashRoyaleMatchStatus.values().first { it.type == value }
    }
}
