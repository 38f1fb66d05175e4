/*
 * Message kinds that Gson maps from string codes and fromInt maps from numbers.
 */
package gg.cyvavio.app.model.response.chat

import com.google.gson.annotations.SerializedName

enum class MessageType constructor(val type: Int) {
    @SerializedName("0")
    TEXT(0),

    @SerializedName("1")
    IMAGE(1),

    @SerializedName("2")
    WITHDRAW(2);

    companion object {

        /**
         * Throws NoSuchElementException for an unknown code, e.g. 3.
         */
        fun fromInt(value: Int) = values().first { it.type == value }
    }
}
