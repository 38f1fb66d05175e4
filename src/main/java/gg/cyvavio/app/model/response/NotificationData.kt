/*
 * Notification payload parsed by Gson. It carries ids and names for the user, clan, team and
 * tournament involved, plus message text, title, creation date and type fields.
 */
package gg.cyvavio.app.model.response

import com.google.gson.annotations.SerializedName
import gg.cyvavio.app.model.response.tournaments.TournamentType
import java.io.Serializable
import java.util.Date

class NotificationData : Serializable {
    @SerializedName("user_id")
    var user_id = 0

    @SerializedName("user_image")
    var user_image: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    /**
     * Gson accepts this value under either "room" or "channel".
     */
    @SerializedName(value = "room", alternate = ["channel"])
    var room: String? = null

    @SerializedName("clan_id")
    var clan_id = 0

    @SerializedName("clan_name")
    var clan_name: String? = null

    @SerializedName("team_name")
    var team_name: String? = null

    @SerializedName("team_id")
    var team_id = 0

    @SerializedName("type")
    var type: Int? = 0

    @SerializedName("image")
    var image: String? = null

    @SerializedName(value = "message_type")
    var messageType: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Gson's date handling parses this into a Date instead of keeping the raw string.
     */
    @SerializedName("created_at")
    var createdAt: Date? = null

    @SerializedName("tournament_name")
    var tournament_name: String? = null

    @SerializedName("tournament_id")
    var tournamentId: Int? = 0

    @SerializedName("match_id")
    var matchId: Int? = 0

    /**
     * Starts as UNKNOWN, so a payload without "tournament_type" keeps that value instead of null.
     */
    @SerializedName(value = "tournament_type")
    var tournamentType: TournamentType = TournamentType.UNKNOWN
}
