/*
 * Match states read from JSON by their upper-case names. Their numeric types are used by fromInt,
 * and each has a localized upper-case label for display.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App

enum class MatchStatus(val type: Int) {
    @SerializedName("OPENED")
    OPENED(1),

    @SerializedName("WAITING")
    WAITING(2),

    @SerializedName("STARTED")
    STARTED(3),

    @SerializedName("CONFLICT")
    CONFLICT(4),

    @SerializedName("PENDING")
    PENDING(5),

    @SerializedName("FINISHED")
    FINISHED(6);

    /**
     * Looks up the string resource through App.instance and upper-cases it in the default locale,
     * so the label follows the device language.
     */
    val localizedName: String
        get() = when (this) {
            OPENED -> App.instance.getString(R.string.status_opened).toUpperCase()
            WAITING -> App.instance.getString(R.string.wait_live).toUpperCase()
            STARTED -> App.instance.getString(R.string.started).toUpperCase()
            CONFLICT -> App.instance.getString(R.string.conflict).toUpperCase()
            PENDING -> App.instance.getString(R.string.pending).toUpperCase()
            FINISHED -> App.instance.getString(R.string.finished).toUpperCase()
            else -> name
        }

    companion object {
        /**
         * Returns the constant whose type equals value, so 3 gives STARTED. Any other number makes
         * first throw NoSuchElementException.
         */
        fun fromInt(value: Int) = MatchStatus.values().first { it.type == value }
    }
}
