/*
 * Request body that sends the code passed to the constructor as "secret_code".
 */
package gg.cyvavio.app.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JoinBody(code: String) {
    @SerializedName(value = "secret_code")
    @Expose
    var secretCode: String

    init {
        secretCode = code
    }
}
