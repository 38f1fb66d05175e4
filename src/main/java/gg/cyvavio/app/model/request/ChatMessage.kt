/*
 * Chat message model that Gson maps from "message" and "id". Being Serializable, it can also go
 * through Java serialization.
 */
package gg.cyvavio.app.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ChatMessage : Serializable {
    @SerializedName("message")
    @Expose
    var message: String? = ""

    @SerializedName("id")
    @Expose
    var messageId: String = ""
}
