/*
 * Gson wrapper that reads the rule from the data key; null when absent.
 */
package gg.cyvavio.app.model.response.tournaments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RuleResponse {
    @Expose
    @SerializedName("data")
    var rule: Rule? = null
}
