/*
 * Holds one arena match parsed from JSON with Gson, including its participant list, and exposes a
 * single start time that prefers the lobby start over the scheduled start.
 */
package gg.cyvavio.app.model.response.matches

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.model.response.MatchStatus

class ArenaMatch(

        @SerializedName("id") val id: Int,
        @SerializedName("status") val status: MatchStatus,
        @SerializedName("password") val password: String,
        @SerializedName("duration") val duration: Int,
        @SerializedName("round") val round: Int,
        @SerializedName("room_id") val roomId: String,
        @SerializedName("tournament_id") val tournamentId: Int,

        @SerializedName("started_at") private var _startedAt: String,
        @SerializedName("lobby_started") private var lobbyStartedAt: String? = null,

        @SerializedName("participants") val participants: List<ArenaParticipant>
) {
   /**
    * Example: a lobby_started value that is empty or absent falls back to started_at, and any
    * non-empty lobby value wins.
    */
   val startedAt: String get() {
      if (!lobbyStartedAt.isNullOrEmpty()) return lobbyStartedAt as String

      return _startedAt
   }
}
