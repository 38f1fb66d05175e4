/*
 * Wraps a participant with its place and round status for a TFT match, passing each
 * BaseParticipantEntity member through to the wrapped participant and adding team-aware local-user
 * and winner checks.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant

class TftMatchParticipantWrapper(
        @SerializedName("place") val place: Int,
        @SerializedName("status") val roundStatus: String,

        @SerializedName("participant") val participant: CompatUndefinedParticipant
): BaseParticipantEntity {

   /**
    * Looks up the local user id on every read. A team entry matches when that user is found in the
    * team; otherwise the participant's own isMe check decides.
    */
   val isMe: Boolean
      get() {
         val myId = App.mainComponent.localData().myUserId

         return participant.run {
            if (hasTeam()) {
               requireTeam().findMe(myId) != null

            } else isMe(myId)
         }
      }

   /**
    * Exact, case-sensitive match against the round status string winner.
    */
   val isWinner: Boolean
      get() = roundStatus == "winner"

   /**
    * Each override below reads from the wrapped participant on every access rather than copying
    * its values.
    */
   override val earnedPoints get() = participant.earnedPoints

   override val gameId get() = participant.gameId

   override val logo get() = participant.logo

   override val name get() = participant.name

   override val participantId get() = participant.participantId

   override val platformId get() = participant.platformId

   override val status get() = participant.status

   override val tournamentId get() = participant.tournamentId

   override val tournamentPosition get() = participant.tournamentPosition

   override val type get() = participant.type

   /**
    * Unlike the isMe property, this skips the team lookup and asks only the participant itself.
    */
   override fun isMe(id: Int) = participant.isMe(id)
}
