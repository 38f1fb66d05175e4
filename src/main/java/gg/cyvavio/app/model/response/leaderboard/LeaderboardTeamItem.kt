/*
 * Leaderboard entry wrapping a team read from the "team" JSON key. It reports type TEAM, offers
 * the team as its profile entity, and builds an intent opening TeamDetailActivity with the team id
 * under "team_id". The class is open, so subclasses can reuse this mapping.
 */
package gg.cyvavio.app.model.response.leaderboard

import android.content.Intent

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity

open class LeaderboardTeamItem : LeaderboardItem() {

	@SerializedName("team")
	lateinit var team: Team

	override fun getType(): LeaderboardType = LeaderboardType.TEAM
	override fun getEntity(): BaseProfileEntity = team

	override fun getIntent(context: ContextProvider): Intent = Intent(context.getContext(), TeamDetailActivity::class.java).apply {
		putExtra("team_id", team.id)
	}

}
