/*
 * Adds a points score to Participant and exposes its id as participantId.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

class ArenaParticipant(

        @SerializedName("points") val points: Int

): Participant() {

   val participantId get() = getId()
}
