package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.Profile

class UserParticipant : BaseParticipant(), UserParticipantEntity {
    /**
     * lateinit, so reading profile before Gson fills it throws
     * UninitializedPropertyAccessException.
     */
    @Expose
    @SerializedName("profile")
    private lateinit var profile: Profile

    override fun getProfile(): Profile = profile

    override fun getName(): String = profile.user.userNameOrNickname

    override fun getLogo(): String? = profile.user.avatar
}
