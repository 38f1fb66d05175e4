/*
 * Request body holding one nullable integer "state" that Gson sends, starting at 0.
 */
package gg.cyvavio.app.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ImageRequest {
    @SerializedName(value = "state")
    @Expose
    var state: Int? = 0
}
