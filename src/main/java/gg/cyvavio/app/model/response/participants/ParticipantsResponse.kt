/*
 * Generic Gson wrapper whose "data" list holds participants of one BaseParticipant subtype; it is
 * null if absent.
 */
package gg.cyvavio.app.model.response.participants

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ParticipantsResponse<T: BaseParticipant> {
    @Expose
    @SerializedName("data")
    var data: List<T>? = null
}
