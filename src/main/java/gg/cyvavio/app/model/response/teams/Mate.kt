/*
 * Gson model of one team member, whose entity name, id and photo come from the user inside
 * profile, and whose captain and joined state come from role and status.
 */
package gg.cyvavio.app.model.response.teams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.matches.Profile

import java.io.Serializable

open class Mate : Serializable, BaseProfileEntity {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("profile")
    lateinit var profile: Profile

    @Expose
    @SerializedName("status")
    var status: Int = 0

    @Expose
    @SerializedName("user_id")
    var user_id: Int = 0

    @Expose
    @SerializedName("role")
    var role: String = "Member"

    /**
     * Reads through the lateinit profile, so it throws if the response had no profile.
     */
    override val entityName get() = profile.user.entityName

    override val entityId get() = profile.user.entityId

    override val entityPhoto get() = profile.user.entityPhoto

    val isMainCaptain: Boolean get() = role == "captain"

    /**
     * Co-captains count as captains here but not as main captain, and the default role "Member" is
     * neither.
     */
    val isCaptain: Boolean get() = role == "co-captain" || role == "captain"

    fun isMe(myUserId: Int) = user_id == myUserId

    /**
     * Two mates are equal when both id and user_id match, and against any other type this falls
     * back to identity.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Mate) {
            return other.id == id && other.user_id == user_id
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = user_id
        // Hashes the same two fields as equals, e.g. user_id 5 and id 2 give 31*5+2 = 157.
        result = 31 * result + id
        return result
    }

    val isJoined: Boolean get() = status == 1
}
