package gg.cyvavio.app.model.response.participants

import gg.cyvavio.app.model.response.matches.MatchType

import java.io.Serializable

/**
 * Common view of a solo or team participant. Game and platform ids come from the profile or the
 * team.
 */
interface BaseParticipantEntity : Serializable {
    fun getGameId(): Int

    /**
     * True when the given user id belongs to this participant.
     */
    fun isMe(id: Int): Boolean

    fun getName(): String

    fun getLogo(): String?

    fun getParticipantId(): Int

    fun getTournamentId(): Int

    fun getTournamentPosition(): Int

    fun getPlatformId(): Int

    fun getEarnedPoints(): Int

    fun getStatus(): String?

    fun getType(): MatchType
}
