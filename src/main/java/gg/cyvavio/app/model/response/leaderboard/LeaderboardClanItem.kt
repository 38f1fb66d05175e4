/*
 * Leaderboard entry wrapping a clan read from the "team" JSON key. It reports type CLAN, offers
 * the clan as its profile entity, and builds an intent opening ClanDetailsActivity with the clan
 * id under "clan_id". Each getter throws if clan was never set.
 */
package gg.cyvavio.app.model.response.leaderboard

import android.content.Intent

import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity

class LeaderboardClanItem : LeaderboardItem() {

	@SerializedName("team")
	lateinit var clan: Clan

	override fun getType(): LeaderboardType = LeaderboardType.CLAN

	override fun getEntity(): BaseProfileEntity = clan

	override fun getIntent(context: ContextProvider): Intent = Intent(context.getContext(), ClanDetailsActivity::class.java).apply {
		putExtra("clan_id", clan.id)
	}
}
