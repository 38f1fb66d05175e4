package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

/**
 * A social account linked to the user; provider is "discord", "twitch" or "google".
 */
class SocialAccount {
    @SerializedName("provider")
    var provider: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("image")
    var image: String? = null
}
