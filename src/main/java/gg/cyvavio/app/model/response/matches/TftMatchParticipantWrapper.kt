package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant

/**
 * Forwards every BaseParticipantEntity member to the wrapped participant and adds placement and
 * round status.
 */
class TftMatchParticipantWrapper(
        @SerializedName("place") val place: Int,
        @SerializedName("status") val roundStatus: String,

        @SerializedName("participant") val participant: CompatUndefinedParticipant
): BaseParticipantEntity {

   /**
    * Looks up the local user id on every read. A team entry matches when that user is found in the
    * team; otherwise the profile's user id must equal it.
    */
   val isMe: Boolean
      get() {
         val myId = App.mainComponent.localData().myUserId

         return participant.run {
            if (hasTeam()) {
               requireTeam().findMe(myId) != null

            } else getProfile().getUser().getId() == myId
         }
      }

   /**
    * Only the exact string "winner" counts as a win.
    */
   val isWinner: Boolean
      get() = roundStatus == "winner"

   override fun getEarnedPoints() = participant.getEarnedPoints()

   override fun getGameId() = participant.getGameId()

   override fun getLogo() = participant.getLogo()

   override fun getName() = participant.getName()

   override fun getParticipantId() = participant.getParticipantId()

   override fun getPlatformId() = participant.getPlatformId()

   override fun getStatus() = participant.getStatus()

   override fun getTournamentId() = participant.getTournamentId()

   override fun getTournamentPosition() = participant.getTournamentPosition()

   override fun getType() = participant.getType()

   /**
    * Takes an explicit id, unlike the isMe property, which reads the local user.
    */
   override fun isMe(id: Int) = participant.isMe(id)
}
