/*
 * Gson wrapper whose data key holds the list of game profiles; null when absent.
 */
package gg.cyvavio.app.model.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GameProfiles {
    @Expose
    @SerializedName("data")
    var data: @JvmSuppressWildcards List<GameProfile>? = null
}
