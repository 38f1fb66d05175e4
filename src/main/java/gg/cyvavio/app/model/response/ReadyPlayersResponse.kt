/*
 * Wraps the JSON "data" array of ReadyPlayer entries and stays null when the key is missing.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReadyPlayersResponse{
    @SerializedName("data")
    @Expose
    var data: MutableList<ReadyPlayer>? = null
}
