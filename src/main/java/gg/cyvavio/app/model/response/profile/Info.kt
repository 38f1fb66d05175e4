/*
 * Gson model of profile info with an id, a nickname and free-form meta entries.
 */
package gg.cyvavio.app.model.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Info : Serializable {
    @Expose
    @SerializedName("id")
    var gameTag: String? = null
        get() {
            // Falls back to nickname when id is null or blank, so id "" with nickname "Ace" gives
            // "Ace".
            return if (field.isNullOrBlank()) nickname else field
        }

    @Expose
    @SerializedName("nickname")
    var nickname: String? = null

    @SerializedName("meta")
    var meta: List<Any> = ArrayList()
}
