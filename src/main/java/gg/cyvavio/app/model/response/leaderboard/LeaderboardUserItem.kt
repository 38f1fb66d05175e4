package gg.cyvavio.app.model.response.leaderboard

import android.content.Intent

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.profile.User
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity

class LeaderboardUserItem : LeaderboardItem() {

	/**
	 * Reading user before Gson sets it throws, so getEntity and getIntent fail on a response
	 * without "user".
	 */
	@SerializedName("user")
	lateinit var user: User

	@SerializedName("game_id")
	var gameId: Int = 0

	@SerializedName("platform_id")
	var platformId: Int = 0

	override fun getType(): LeaderboardType = LeaderboardType.SOLO

	override fun getEntity(): BaseProfileEntity = user

	override fun getIntent(context: ContextProvider): Intent = Intent(context.getContext(), PublicProfileActivity::class.java).apply {
		// Only the user id is passed, under the "user_id" key.
		putExtra("user_id", user.id)
	}
}
