package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.Participant

import java.io.Serializable

import kotlin.math.roundToInt

abstract class BaseParticipant : Participant(), Serializable, BaseParticipantEntity {
    @Expose
    @SerializedName("status")
    private var status: String? = null

    @Expose
    @SerializedName("tournament_id")
    private var tournamentId: Int = 0

    @Expose
    @SerializedName("tournament_position")
    private var tournamentPosition: Int = 0

    @Expose
    @SerializedName("type")
    private var type: MatchType = MatchType.SOLO

    @Expose
    @SerializedName("earned_points")
    private var earnedPointsRaw: Float = 0.0f

    /**
     * The participant id is the id inherited from Participant.
     */
    override fun getParticipantId(): Int = this.id

    /**
     * The server sends points as a float. They are rounded to the nearest int, with halves going
     * up, so 2.5 becomes 3 and 2.4 becomes 2.
     */
    override fun getEarnedPoints(): Int = this.earnedPointsRaw.roundToInt()

    override fun getStatus(): String? = status

    override fun getTournamentId(): Int = tournamentId

    override fun getTournamentPosition(): Int = tournamentPosition

    override fun getType(): MatchType = type
}
