/*
 * Deep link attribution data: the source plus game and platform ids, each left null when absent
 * from the JSON.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeepLink {
    @Expose
    @SerializedName("initial_source")
    var initialSource: String? = null

    @Expose
    @SerializedName("initial_game")
    var initialGame: Int? = null

    @Expose
    @SerializedName("initial_platform")
    var initialPlatform: Int? = null
}
