/*
 * Serializable chat preview holding text and time, left empty for Gson to fill or copied from any
 * IMessage.
 */
package gg.cyvavio.app.model.response.chat

import android.webkit.URLUtil

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class SimpleMessage : Serializable {

    @SerializedName("created_at")
    lateinit var createdAt: Date

    @SerializedName("message")
    var message: String? = null

    // Image links are shown as a picture emoji
    val prettyMessage: String?
        get() {
            // Only a valid URL whose text after the last dot is exactly .jpg is swapped for the
            // emoji, so photo.JPG or .png links show as raw text.
            val text = message
            if (text != null && URLUtil.isValidUrl(text)) {
                val dot = text.lastIndexOf(".")
                if (dot >= 0 && text.substring(dot) == ".jpg")
                    return "\uD83D\uDDBC"
            }
            return message
        }


    constructor()

    constructor(source: IMessage) {
        this.message = source.getText()
        this.createdAt = source.createdAt
    }
}
