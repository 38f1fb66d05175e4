/*
 * Holds one TFT match with its placed participants and results, reporting status from the status
 * field.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.MatchStatus

/**
 * As a data class, its equals and copy cover only the constructor fields, not the id or round from
 * MatchBase.
 */
data class TftMatch(
    @SerializedName("status") val status: MatchStatus,
    @SerializedName("is_final") val isFinal: Boolean = false,

    @SerializedName("tournament_id") val tournamentId: Int,

    @SerializedName("participants") val participants: List<TftMatchParticipantWrapper>,
    @SerializedName("results") val results: List<TftResult>
): MatchBase() {

    override val matchStatus: MatchStatus
        get() = status
}
