/*
 * Team-backed participant: Gson fills the team from "team", and name, logo and requireTeam read
 * through it.
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.teams.Team

import java.io.Serializable

class TeamParticipant : BaseParticipant(), TeamParticipantEntity, Serializable {
    @Expose
    @SerializedName("team")
    private var _team: Team? = null

    /**
     * Throws NullPointerException when no team was parsed; a team without a name yields an empty
     * string.
     */
    override val name: String get() {
        return team!!.name ?: ""
    }

    override val logo: String? get() {
        return team!!.logo
    }

    override fun requireTeam(): Team = team!!

    override val team: Team? get() = _team

    override fun hasTeam(): Boolean = team != null
}
