package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.participants.BaseParticipantEntity

/**
 * Matches of a tournament, with participants of type T.
 */
class MatchesResponse<T : BaseParticipantEntity> {
    @SerializedName("data")
    @Expose
    var data: @JvmSuppressWildcards List<Match<T>> = emptyList()
}
