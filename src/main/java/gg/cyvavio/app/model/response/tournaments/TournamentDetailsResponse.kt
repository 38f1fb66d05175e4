/*
 * Tournament details typed by the participant entity T, adding auto-handling, a chat room,
 * round-robin room data and the participant entry.
 */
package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.participants.BaseParticipantEntity

class TournamentDetailsResponse<T : BaseParticipantEntity> : TournamentDetailsResponseNonParticipant() {
    @Expose
    @SerializedName("is_autohandled")
    var autoHandled: Boolean = false

    @SerializedName("chat_room")
    var chatRoom: String? = null

    @Expose
    @SerializedName("participant")
    var participant: T? = null

    @SerializedName("rr")
    var rr: TournamentDetailsRR? = null

    /**
     * Joined here means a participant was deserialized.
     */
    override val isJoined: Boolean get() = participant != null

    /**
     * False when participant is null, since null never equals "active".
     */
    val isCheckined get() = participant?.status == "active"

    /**
     * Holds the room count and stage from the rr object.
     */
    class TournamentDetailsRR {
        @SerializedName("rooms_count")
        var roomsCount: Int = 0

        @SerializedName("stage")
        var stage: Int = 0
    }
}
