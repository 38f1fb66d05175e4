/*
 * Unwraps the Team held under the JSON "data" key; reading it before parsing throws.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.teams.Team

class TeamResponse {
    @SerializedName("data")
    @Expose
    lateinit var team: Team
}
