package gg.cyvavio.app.model.response.results

import com.google.gson.annotations.SerializedName

/**
 * One submitted match result: a score ("INT", valueState like "3:1") or a proof image
 * (valueState is the image URL).
 */
class Datum {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("reporter_id")
    var reporterId: Int? = null

    @SerializedName("value")
    var valueState: String = ""
}
