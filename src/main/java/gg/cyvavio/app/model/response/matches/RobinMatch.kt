/*
 * Adapts Match to round-robin rooms: the match is last on the room's final round, uses two
 * channels, and hides its status and duration until roundStarted is true.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.participants.RobinParticipant

import java.util.Date

class RobinMatch<T: RobinParticipant>: Match<T>() {

    @SerializedName("room_id")
    var roomId: Int = 0

    @SerializedName("room_rounds_count")
    var roomRoundsCount: Int = 0

    @SerializedName("room_started_at")
    var roomStartedAt: Date? = null

    /**
     * Example: round 3 with room_rounds_count 3 is last, and nextMatchId is ignored.
     */
    override val isLast: Boolean
        get() = roomRoundsCount == round

    override fun getChannels(tournamentId: Int): List<String> = listOf(
            "rr.tournament.$tournamentId.match.$id",
            "rr.$tournamentId"
    )

    /**
     * Follows the base rule but compares winnerId against getRobinParticipantId instead of
     * participantId.
     */
    override fun getWinner(): Int = if (winnerId == 0) 0 else if (winnerId == findMeParticipant(App.mainComponent.localData().myUserId)?.getRobinParticipantId()) 1 else -1

    override val realStartedAt: Date?
        get() = startedAt

    /**
     * Before the start, this reports OPENED and realDuration reports 0, whatever the stored values
     * are.
     */
    override val matchStatus: MatchStatus get() = if (roundStarted()) super.matchStatus else MatchStatus.OPENED

    override val realDuration: Int
        get() = if (roundStarted()) duration else 0
}
