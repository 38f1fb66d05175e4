/*
 * Game subtype with subscriber and tournament counts filled by Gson; @JvmName fixes the getter
 * names Java callers see.
 */
package gg.cyvavio.app.model.response.games

import com.google.gson.annotations.SerializedName

class GameExtended : Game() {
	@get:JvmName("getSubscribersCount")
	@SerializedName("subscribers_count")
	val subscribersCount: Int = 0

	@get:JvmName("getTournamentsCount")
	@SerializedName("tournaments_count")
	val tournamentsCount: Int = 0
}
