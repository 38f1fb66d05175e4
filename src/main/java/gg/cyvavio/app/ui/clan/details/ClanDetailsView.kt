/*
 * Contract for a clan details screen. Besides base state, lifecycle, intent and context access, it
 * receives clan info and its leaderboard place, membership and the member list with a captain
 * flag. It also handles the chat channel subscription, navigation to chat and sharing, points per
 * key, the unread state, a result code and a profile request for a game.
 */
package gg.cyvavio.app.ui.clan.details

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.leaderboard.LeaderboardClanItem
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.ui.chat.UserPool

interface ClanDetailsView:BaseStateView, LifecycleOwner, IntentProvider, ContextProvider {

    fun setLeaderboardClanItem(clan: LeaderboardClanItem?, place: Int)
    fun isJoined(me: Mate)
    fun subscibeMessage(channelUUID: String)
    fun unsubscibeMessage()
    fun startPostponedEnterTransition()
    fun isNotMember()
    fun initMembersList(mateReq: List<Mate>, isCaptain: Boolean, id: Int)
    fun navigateToChat(clanTitle: String, channelId: Int, pool: UserPool)
    fun setClanInfo(clanFull: Clan)
    fun setResult(resultChange: Int)
    fun navigateToShare(description: String)
    fun setUsersPoints(clanPointsMap: Map<Int, Int>)
    fun needProfile(gameId: Int)
    fun setUnreadState(state: Boolean)

}
