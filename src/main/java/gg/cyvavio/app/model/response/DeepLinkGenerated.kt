/*
 * Generated deep link response whose "data" is kept as a raw JsonElement for the caller to read.
 */
package gg.cyvavio.app.model.response

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeepLinkGenerated {
    @Expose
    @SerializedName("data")
    val jsonObject: JsonElement? = null
}
