package gg.cyvavio.app.model.response.leaderboard

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Season : Serializable {
	@SerializedName("id")
	var id: Int = 0
		private set

	@SerializedName("title")
	var title: String = ""

	@SerializedName("game_id")
	var game_id: Int = 0

	@SerializedName("description")
	var description: String = ""

	@SerializedName("image")
	var image: String? = null

	@SerializedName("finished_at")
	private lateinit var finishedAtValue: Date

	// Strips a leading "title:" prefix
	fun getFixTitle(): String {
		// Only a prefix at index 0 is removed, and only once, e.g. "title:title:X" becomes
		// "title:X".
		return if (title.indexOf("title:") == 0) {
			return title.substringAfter("title:")
		} else title
	}

	// Returns a copy of the finish time moved forward by 23 h 59 min
	val finishedAt: Date get() {
		with(Date(finishedAtValue.time)) {
			// The lenient Date setters roll overflow into the next day, e.g. 00:00 becomes 23:59
			// and 10:30 becomes 10:29 the next day.
			hours += 23
			minutes += 59
			return this
		}
	}
}
