/*
 * Common read contract for participants backed by a user profile or a team; the sub-interfaces
 * supply defaults for gameId, platformId and isMe.
 */
package gg.cyvavio.app.model.response.participants

import gg.cyvavio.app.model.response.matches.MatchType

import java.io.Serializable

interface BaseParticipantEntity : Serializable {
    val gameId: Int

    fun isMe(id: Int): Boolean

    val name: String

    val logo: String?

    val participantId: Int

    val tournamentId: Int

    val tournamentPosition: Int

    val platformId: Int

    val earnedPoints: Int

    val status: String?

    val type: MatchType
}
