/*
 * Enum for tournament formats that Gson reads from the numeric strings "0" to "10". The predicates
 * group these formats for bracket views, round-robin handling and support checks, and
 * humanReadableName gives the display label.
 */
package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Types are strongly Integer=Integer */
enum class TournamentType(private val type: Int): Serializable {
    @SerializedName("0")
    UNKNOWN(0),
    @SerializedName("1")
    BRACKET(1),
    @SerializedName("2")
    ARENA(2),
    @SerializedName("3")
    DOUBLE_ELIMINATION(3),
    @SerializedName("4")
    ROBIN(4),
    @SerializedName("5")
    MULTILOBBY(5),
    @SerializedName("6")
    TFT(6),
    @SerializedName("7")
    SWISS_SYSTEM(7),
    @SerializedName("8")
    CHALLENGE(8),
    @SerializedName("9")
    UNSUPPORTED_TYPE_9(9),
    @SerializedName("10")
    UNSUPPORTED_TYPE_10(10);

    companion object {
        /**
         * Throws NoSuchElementException for any int outside 0 to 10.
         */
        fun fromInt(type: Int) = values().first { it.type == type }
    }

    fun getType() = type

    /**
     * Five formats count as bracket-compatible: BRACKET, DOUBLE_ELIMINATION, TFT, ROBIN and
     * SWISS_SYSTEM.
     */
    fun isBracketCompat() = this == BRACKET || this == DOUBLE_ELIMINATION || this == TFT || this == ROBIN || this == SWISS_SYSTEM

    fun isRobin() = this == ROBIN || this == SWISS_SYSTEM

    /**
     * Every constant except UNKNOWN, UNSUPPORTED_TYPE_9 and UNSUPPORTED_TYPE_10.
     */
    fun isSupport() = this == BRACKET || this == ARENA || this == DOUBLE_ELIMINATION || this == MULTILOBBY || this == TFT || this == ROBIN || this == SWISS_SYSTEM || this == CHALLENGE

    /**
     * Both BRACKET and DOUBLE_ELIMINATION already pass isBracketCompat, so in effect this is true
     * only for those two.
     */
    val isBracketNativeCompatible get() = isBracketCompat() && (this == BRACKET || this == DOUBLE_ELIMINATION)

    /**
     * UNKNOWN and both UNSUPPORTED constants fall to the else branch and return an empty string.
     */
    fun humanReadableName(): String {
        return when (this) {
            BRACKET -> "Single elimination"
            DOUBLE_ELIMINATION -> "Double elimination"
            TFT -> "TFT"
            ROBIN -> "Round robin"
            MULTILOBBY -> "Multi lobby"
            ARENA -> "Arena"
            CHALLENGE -> "Challenge"
            SWISS_SYSTEM -> "Swiss-system"
            else -> ""
        }
    }
}
