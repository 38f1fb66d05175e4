/*
 * Nullable status flag and participant id for one entry; each stays null when its key is absent.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReadyPlayer {
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("participant_id")
    @Expose
    var participantId: Int? = null
}
