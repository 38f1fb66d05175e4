/*
 * News item parsed by Gson, with its creator profile, its creation time as a string, an optional
 * deep link and a game id.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class News : Serializable {
    @SerializedName(value = "id")
    var id: Int = 0
        private set

    @SerializedName(value = "title")
    var title: String = ""

    @SerializedName(value = "description")
    var description: String = ""

    @SerializedName(value = "content")
    var content: String = ""

    @SerializedName(value = "image")
    var image: String? = null

    /**
     * Both createdAt and creator are lateinit. Reading either before Gson sets it, for instance
     * when the JSON lacks the key, throws UninitializedPropertyAccessException.
     */
    @SerializedName(value = "created_at")
    lateinit var createdAt: String

    @SerializedName(value = "created_by")
    lateinit var creator: UserProfile

    @SerializedName(value = "deeplink")
    var deeplink: String? = null

    @SerializedName(value = "game_id")
    var game_id: Int = 0
}
