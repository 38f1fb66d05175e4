package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

/**
 * A linked Discord or Twitch account.
 */
class DiscordId {
    @SerializedName("username")
    private var username: String? = null

    fun getUsername(): String? = username
}
