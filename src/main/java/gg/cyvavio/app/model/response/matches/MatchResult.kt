/*
 * Wraps the data list of a results response, which stays null when the key is missing.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.results.Datum

class MatchResult {

    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null
        private set
}
