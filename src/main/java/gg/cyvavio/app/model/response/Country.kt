/*
 * Country model parsed by Gson, with the display name under "value". toString returns that name or
 * an empty string, and getFlag turns the code into a flag emoji.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Country : Serializable {
    @SerializedName("value")
    var name: String? = null

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("code")
    var code: String? = null

    constructor() {

    }

    /**
     * Leaves name null, so toString returns an empty string until name is set.
     */
    constructor(countryId: Int, country: String?) {
        id = countryId
        code = country
    }

    override fun toString(): String {
        return name ?: ""
    }

    // Maps the two-letter country code onto regional indicator symbols to form a flag emoji
    fun getFlag(): String {
        val flagOffset = 0x1F1E6
        val asciiOffset = 0x41
        // Each letter's offset from 'A' picks the matching regional indicator. For "US", 'U' gives
        // 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA and 'S' gives 0x1F1F8.
        val firstChar = Character.codePointAt(code, 0) - asciiOffset + flagOffset
        val secondChar = Character.codePointAt(code, 1) - asciiOffset + flagOffset
        return String(Character.toChars(firstChar)) + String(
            Character.toChars(secondChar)
        )
    }
}
