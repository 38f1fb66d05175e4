package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A tournament's rules: HTML, or plain text that the screens wrap in <html><body>.
 */
class Rule {
    @Expose
    @SerializedName("content")
    var content: String? = null
}
