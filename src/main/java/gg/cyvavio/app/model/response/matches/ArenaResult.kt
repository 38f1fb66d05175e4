package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

/**
 * One result sent for an arena round; image is the proof picture, if any.
 */
class ArenaResult {
    @SerializedName("reporter_id")
    var reporterId: Int = 0

    @SerializedName("image")
    var image: String? = null
}
