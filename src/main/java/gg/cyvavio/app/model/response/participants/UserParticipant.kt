/*
 * User-backed participant whose name and logo, and via UserParticipantEntity its gameId,
 * platformId and isMe, come from the profile parsed from "profile".
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.Profile

class UserParticipant : BaseParticipant(), UserParticipantEntity {
    @Expose
    @SerializedName("profile")
    private lateinit var _profile: Profile

    override val profile: Profile get() = _profile

    override val name: String get() = profile.user.userNameOrNickname

    override val logo: String? get() = profile.user.avatar
}
