package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Terms and conditions, general or for one country. The version is stored per country code.
 */
class Terms : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("version")
    var version: Int = 0

    /**
     * Null for the general terms.
     */
    @SerializedName("country")
    var country: Country? = null
}
