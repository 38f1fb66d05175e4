/*
 * Maps numeric match type codes, given as JSON strings or ints, to enum values.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

enum class MatchType(val matchTypeId: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    SOLO(1),

    @SerializedName("2")
    TEAM(2);

    companion object {
        /**
         * Throws NoSuchElementException when no entry has the given id.
         */
        fun fromInt(value: Int) = values().first { it.matchTypeId == value }
        fun isSolo(value: MatchType) = value == SOLO
    }
}
