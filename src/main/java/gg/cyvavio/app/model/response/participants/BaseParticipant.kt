/*
 * Base for deserialized tournament participants: Gson fills the private underscored fields, and
 * read-only overrides expose them through BaseParticipantEntity, leaving name, logo, game and
 * platform to subclasses.
 */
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
    private var _status: String? = null

    @Expose
    @SerializedName("tournament_id")
    private var _tournamentId: Int = 0

    @Expose
    @SerializedName("tournament_position")
    private var _tournamentPosition: Int = 0

    @Expose
    @SerializedName("type")
    private var _type: MatchType = MatchType.SOLO

    /**
     * Kept as a Float from JSON and rounded by earnedPoints, e.g. 2.5 becomes 3 and 2.4 becomes 2;
     * NaN would make roundToInt throw.
     */
    @Expose
    @SerializedName("earned_points")
    private var earnedPointsRaw: Float = 0.0f

    /**
     * Same value as the inherited id.
     */
    override val participantId: Int get() = this.id

    override val earnedPoints: Int get() = this.earnedPointsRaw.roundToInt()

    override val status: String? get() = _status

    override val tournamentId: Int get() = _tournamentId

    override val tournamentPosition: Int get() = _tournamentPosition

    override val type: MatchType get() = _type
}
