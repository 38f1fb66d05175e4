/*
 * Holds one bracket match as Gson fills it from JSON: two participant slots, the winner, the
 * status, an external game-match id and integer flags. Game id, platform id and "any participant"
 * all look at the first slot before the second, so a match with only one side filled still returns
 * data, and they fall back to 0 or null when both slots are empty. getStreamUrl uses the game id,
 * the live status and the external match id to build a spectator link.
 */
package gg.cyvavio.app.ui.tournament.bracket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchBase
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.utils.handlers.Const

class MatchClassic : MatchBase() {
    @SerializedName("first_participant")
    @Expose
    var firstParticipant: CompatUndefinedParticipant? = null
        /**
         * Gson sets these fields through reflection, so the private setter only stops other
         * classes from assigning them.
         */
        private set

    @SerializedName("second_participant")
    @Expose
    var secondParticipant: CompatUndefinedParticipant? = null
        private set

    @SerializedName("winner_id")
    @Expose
    var winnerId = 0

    @SerializedName("match_status")
    @Expose
    lateinit var status: MatchStatus

    @SerializedName("game_match")
    @Expose
    var gameMatchIDExternal: String? = null

    @SerializedName("game_finished")
    @Expose
    private var externalGameMatchStatus: ClashRoyaleMatchStatus? = null

    @SerializedName("is_looser_match")
    @Expose
    var isLooserMatch = 0

    @SerializedName("is_third_match")
    @Expose
    private var isThirdMatch = 0

    @SerializedName("games_count")
    @Expose
    private var gamesCount = 0


    fun isThirdMatch(): Boolean {
        return isThirdMatch == 1
    }

    override val matchStatus: MatchStatus
        get() = status

    fun getGameId(): Int {
        return if (firstParticipant != null) firstParticipant!!.gameId
        else if (secondParticipant != null) secondParticipant!!.gameId
        else 0
    }

    fun getPlatformId(): Int {
        return if (firstParticipant != null) firstParticipant!!.platformId
        else if (secondParticipant != null) secondParticipant!!.platformId
        else 0
    }

    fun getGamesCount(): Int {
        return gamesCount
    }

    /**
     * Returns the slot whose participantId equals id, checking the first slot first, and returns
     * null when neither slot matches.
     */
    fun getMe(id: Int): CompatUndefinedParticipant? {
        if (firstParticipant != null && firstParticipant!!.participantId == id) return firstParticipant
        return if (secondParticipant != null && secondParticipant!!.participantId == id) secondParticipant else null
    }

    fun fullParticipants(): Boolean {
        return firstParticipant != null && secondParticipant != null
    }

    fun getAnyParticipants(): CompatUndefinedParticipant? {
        return if (firstParticipant != null) firstParticipant
        else if (secondParticipant != null) secondParticipant
        else null
    }

    /**
     * Returns a link only when the game id equals Const.GAME_CR, the status is STARTED and
     * game_match is not blank; any other status or a blank id gives null. The player tag comes
     * from the first filled participant slot.
     */
    fun getStreamUrl(): String? {
        return if (getGameId() == Const.GAME_CR && matchStatus == MatchStatus.STARTED &&
            !gameMatchIDExternal.isNullOrBlank()
        ) "clashroyale://specHostedMatch?match_tag=${gameMatchIDExternal}&player_tag=${
            getAnyParticipants()?.profile?.info?.gameTag
        }" else null
    }
}
