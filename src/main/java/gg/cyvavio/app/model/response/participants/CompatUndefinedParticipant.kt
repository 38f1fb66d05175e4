/*
 * Participant whose JSON may hold either a profile or a team, so it implements both the user and
 * team contracts. Every derived member checks the profile first, then the team. When both are
 * absent, gameId and platformId throw, name and logo fall back to "DELETED", and isMe returns
 * false. Subclasses can override optTeam and optProfile to take the data from elsewhere.
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.Profile
import gg.cyvavio.app.model.response.teams.Team

open class CompatUndefinedParticipant: BaseParticipant(), UserParticipantEntity,
    TeamParticipantEntity {
    @Expose
    @SerializedName("team")
    private var _team: Team? = null
    open fun optTeam() = this._team

    @Expose
    @SerializedName("profile")
    private var _profile: Profile? = null
    open fun optProfile() = this._profile

    /**
     * A profile whose gameId is null fails at the !! with a NullPointerException rather than
     * falling through to the team.
     */
    override val gameId: Int get() {
        return if (optProfile() != null) {
            optProfile()!!.gameId!!
        } else if (optTeam() != null) {
            optTeam()!!.gameId
        } else {
            throw RuntimeException("An unsuccessful attempt to determine the type of participant")
        }
    }

    override val platformId: Int get() {
        return if (optProfile() != null) {
            optProfile()!!.platformId!!
        } else if (optTeam() != null) {
            optTeam()!!.platformId
        } else {
            throw RuntimeException("An unsuccessful attempt to determine the type of participant")
        }
    }

    /**
     * Throws NullPointerException when no team was parsed, even if a profile exists.
     */
    override fun requireTeam() = optTeam()!!

    override val team: Team? get() = optTeam()

    override val profile: Profile get() = optProfile()!!

    override val name get() = if (optProfile() != null) {
            optProfile()!!.user.userNameOrNickname
        } else if (optTeam() != null) {
            optTeam()!!.name
        } else {
            "DELETED"
        }

    override val logo get() = if (optProfile() != null) {
            optProfile()!!.user.avatar
        } else if (optTeam() != null) {
            optTeam()!!.logo
        } else {
            "DELETED"
        }

    /**
     * Picks the interface default that matches the populated side: a user id match for a profile,
     * a team member lookup for a team.
     */
    override fun isMe(id: Int): Boolean {
        return if (optProfile() != null) {
            super<UserParticipantEntity>.isMe(id)
        } else if (optTeam() != null) {
            super<TeamParticipantEntity>.isMe(id)
        } else {
            false
        }
    }

    /**
     * Any BaseParticipantEntity counts as equal when the participantIds match, whatever its
     * concrete type.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BaseParticipantEntity) {
            this.participantId == other.participantId
        } else {
            super.equals(other)
        }
    }

    /**
     * Profile id when a profile exists, else team id, else 0.
     */
    override fun hashCode(): Int {
        return if (optProfile() != null) {
            optProfile()!!.id
        } else if (optTeam() != null) {
            this.requireTeam().id
        } else {
            0
        }
    }
}
