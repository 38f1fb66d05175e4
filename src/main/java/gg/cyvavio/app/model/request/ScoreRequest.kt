/*
 * Request body whose single "state" string starts as "0:0" until the caller sets it.
 */
package gg.cyvavio.app.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ScoreRequest {
    @SerializedName(value = "state")
    @Expose
    var state: String? = "0:0"
}
