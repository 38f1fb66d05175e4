package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.Profile
import gg.cyvavio.app.model.response.teams.Team

// Participant data comes from the wrapped participant; the own id is the round-robin entry id.
class RobinCompatParticipant(
    @SerializedName("participant") private val participant: CompatUndefinedParticipant
) : CompatUndefinedParticipant(), RobinParticipant, BaseParticipantEntity by participant {
    /**
     * The wrapper's own team and profile fields stay null. These overrides send requireTeam,
     * getProfile and the other team or profile reads to the wrapped participant.
     */
    override fun optTeam(): Team? = participant.optTeam()

    override fun optProfile(): Profile? = participant.optProfile()

    override fun getRobinParticipantId(): Int = id
}
