package gg.cyvavio.app.model.response.results

import com.google.gson.annotations.SerializedName

/**
 * Results submitted for a match.
 */
class SubmittedImagesReponse {
    @SerializedName("data")
    var data: List<Datum> = emptyList()
}
