/*
 * Enum for the tournament lifecycle that Gson reads by constant name. Each constant carries an
 * ordered int code from 1 to 9.
 */
package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.SerializedName

enum class TournamentStatus(private val type: Int) {

    @SerializedName("OPENED")
    OPENED(1),

    @SerializedName("REGISTRATION_OPENED")
    REGISTRATION_OPENED(2),

    @SerializedName("REGISTRATION_CLOSED")
    REGISTRATION_CLOSED(3),

    @SerializedName("CHECKIN")
    CHECKIN(4),

    @SerializedName("STARTED")
    STARTED(5),

    @SerializedName("IN_PROGRESS")
    IN_PROGRESS(6),

    @SerializedName("PENDING")
    PENDING(7),

    @SerializedName("FINISHED")
    FINISHED(8),

    @SerializedName("CLOSED")
    CLOSED(9);

    companion object {
        /**
         * Kotlin's first throws NoSuchElementException when no constant has this code, for example
         * 0 or 10.
         */
        fun fromInt(type: Int) = values().first { it.type == type }
    }

    fun getType() = type

    /**
     * Covers codes 1 to 7, OPENED through PENDING. FINISHED (8) and CLOSED (9) are not active.
     */
    fun isActive() = type in OPENED.type until FINISHED.type
}
