/*
 * A Mate that also carries its Team, read from the team key.
 */
package gg.cyvavio.app.model.response.teams

import com.google.gson.annotations.SerializedName

class UserTeam : Mate() {
    @SerializedName("team")
    lateinit var team: Team
}
