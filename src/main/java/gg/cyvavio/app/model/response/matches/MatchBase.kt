/*
 * Shared base for match models such as TftMatch, holding id, round, next match id and a start time
 * that must be set before it is read, with each subclass supplying its status.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.MatchStatus

import java.util.Date

abstract class MatchBase {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("round")
    var round: Int = 0

    @Expose
    @SerializedName("next_match_id")
    var nextMatchId: Int = 0

    @SerializedName("started_at")
    lateinit var startedAt: Date

    abstract val matchStatus: MatchStatus
}
