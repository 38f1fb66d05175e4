/*
 * Leaderboard kinds that Gson maps from the JSON strings "1" to "3", each carrying the matching
 * number.
 */
package gg.cyvavio.app.model

import com.google.gson.annotations.SerializedName

enum class LeaderboardType(val type: Int) {

	@SerializedName("1")
	SOLO(1),
	@SerializedName("2")
	TEAM(2),
	@SerializedName("3")
	CLAN(3)
}
