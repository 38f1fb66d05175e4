/*
 * Base for round-robin participants that carries id and room_id and reports id as the robin
 * participant id.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.participants.RobinParticipant

abstract class RobinBaseParticipant : RobinParticipant {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("room_id")
    var roomId: Int = 0

    override fun getRobinParticipantId(): Int {
        return id
    }
}
