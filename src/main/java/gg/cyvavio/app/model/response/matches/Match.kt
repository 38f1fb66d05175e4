/*
 * Models a two-sided match between participants of type T, filled by Gson from the JSON keys named
 * in the annotations. Values such as gameId and platformId come from whichever participant is
 * present, checking first before second. Winner checks look up the local user through App's local
 * data and match that user to one of the two slots. Equality and hashing use the id alone.
 * Subclasses override status, duration, start time, channels and isLast.
 */
package gg.cyvavio.app.model.response.matches

import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity

import java.util.Date

open class Match<T: BaseParticipantEntity> {

    /**
     * Accepts either games_count or games_in_round from the payload, and can be written only
     * inside this class or by Gson.
     */
    @SerializedName(alternate = ["games_in_round"], value = "games_count")
    @Expose
    var gamesCount = 0
        private set

    /**
     * Read through matchStatus, and reading it before Gson sets it throws, since it is lateinit.
     */
    @SerializedName(alternate = ["status"], value = "match_status")
    private lateinit var _matchStatus: MatchStatus

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("winner_id")
    @Expose
    var winnerId: Int = 0

    @SerializedName("first_participant")
    @Expose
    open var firstParticipant: T? = null

    @SerializedName("second_participant")
    @Expose
    open var secondParticipant: T? = null

    @SerializedName("round")
    @Expose
    var round: Int = 0

    @SerializedName("is_looser_match")
    @Expose
    var isLower: Int = 0

    @SerializedName("duration")
    @Expose
    var duration: Int = 0

    @SerializedName("started_at")
    @Expose
    var startedAt: Date? = null

    @SerializedName("is_autohandled")
    @Expose
    var isGameExternal: Boolean = false
        private set

    @SerializedName("game_match")
    @Expose
    var gameMatchIDExternal: String? = null

    @SerializedName("game_finished")
    @Expose
    var externalGameMatchStatus: ClashRoyaleMatchStatus? = null
        private set

    @SerializedName("next_match_id")
    @Expose
    var nextMatchId: Int = 0

    open val matchStatus: MatchStatus get() = _matchStatus

    /**
     * A next_match_id of zero, which is also the default when the key is absent, marks the final
     * match.
     */
    open val isLast: Boolean
        get() = nextMatchId == 0

    val gameId: Int
        get() {
            return if (firstParticipant != null) {
                firstParticipant!!.gameId
            } else if (secondParticipant != null) {
                secondParticipant!!.gameId
            } else {
                0
            }
        }

    val platformId: Int
        get() {
            return if (firstParticipant != null) {
                firstParticipant!!.platformId
            } else if (secondParticipant != null) {
                secondParticipant!!.platformId
            } else {
                0
            }
        }

    open fun getChannels(tournamentId: Int): List<String> {
        // Example: tournamentId 5 and id 12 give tournament.5.match.12.
        return listOf("tournament." + tournamentId + ".match." + id)
    }

    override fun equals(other: Any?): Boolean {
        // Any other Match, whatever its type argument, is equal when the ids match, and non-Match
        // values fall back to Any's identity check.
        if (other is Match<*>) {
            val match = other as Match<*>?
            return id == match!!.id
        }
        return super.equals(other)
    }

    override fun hashCode(): Int = id

    fun getParticipant(id: Int): T? {
        return if (firstParticipant != null && firstParticipant!!.participantId == id) {
            firstParticipant!!
        } else if (secondParticipant != null && secondParticipant!!.participantId == id) {
            secondParticipant!!
        } else {
            null
        }
    }

    /**
     * Unlike getParticipant, this matches through each participant's isMe check rather than its
     * participantId.
     */
    fun findMeParticipant(id: Int): T? {
        return if (firstParticipant != null && firstParticipant!!.isMe(id)) {
            firstParticipant!!
        } else if (secondParticipant != null && secondParticipant!!.isMe(id)) {
            secondParticipant!!
        } else {
            null
        }
    }

    open fun getWinner(): Int {
        // Returns 0 when there is no winner, 1 when winnerId equals the local user's
        // participantId, and -1 otherwise; for example, winnerId 7 with my participantId 7 gives
        // 1.
        return if (winnerId == 0) 0 else if (winnerId == findMeParticipant(App.mainComponent.localData().myUserId)?.participantId) 1 else -1
    }

    fun fullParticipants(): Boolean = if (firstParticipant != null && secondParticipant != null) {
        true
    } else {
        false
    }

    open val realStartedAt: Date?
        get() {
            // Logs at error level on every read before returning startedAt.
            Log.e("getRealStartedAt", "getRealStartedAt $startedAt")
            return startedAt
        }

    open val realDuration: Int
        get() = duration

    // Started once the start time has passed or the status has moved beyond STARTED.
    fun roundStarted(): Boolean {
        val now = System.currentTimeMillis()
        // The enum comparison uses declaration order, and a null startedAt counts as time 0, so
        // the match reads as started.
        return !((now <= (startedAt?.time ?: 0L)) && _matchStatus <= MatchStatus.STARTED)
    }
}
