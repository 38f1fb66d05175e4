/*
 * Carries one reported match result parsed by Gson; isFromMe compares reporterId with the stored
 * local user id.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.profile.User

import java.io.Serializable

data class TftResult(
    @SerializedName("image") var image: String? = null,
    @SerializedName("match_id") val matchId: Int,

    @SerializedName("reporter_id") val reporterId: Int,
    @SerializedName("user") val user: User
) : Serializable {
    /**
     * Recomputed on every read, so it follows changes to the stored id.
     */
    val isFromMe: Boolean
        get() = reporterId == App.mainComponent.localData().myUserId
}
