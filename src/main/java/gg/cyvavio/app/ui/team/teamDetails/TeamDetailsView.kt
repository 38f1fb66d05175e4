/*
 * Declares the calls through which team-details logic updates the screen. It covers the loaded
 * team, the chat preview, membership and join-request outcomes, leaderboard placement, and
 * navigation to sharing or the team chat. The view is also a lifecycle owner and gives access to a
 * context and an intent.
 */
package gg.cyvavio.app.ui.team.teamDetails

import android.content.Intent

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.leaderboard.LeaderboardTeamItem
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.viewmodel.ChatCue
import gg.cyvavio.app.ui.chat.UserPool

interface TeamDetailsView : BaseStateView, LifecycleOwner, ContextProvider, IntentProvider {

    fun onGetTeam(team: Team)
    fun showEmptyChat()
    fun showChat(message: ChatCue)
    fun hideChat()
    fun initUser()
    fun needProfile()
    fun isJoined(isCaptain: Boolean)
    fun onRequestSended()
    fun setLeaderboardClanItem(leaderboardTeamItem: LeaderboardTeamItem?,position: Int)
    fun navigateToShare(url :String)
    fun setResult(resultChange : Int)
    fun startPostponedEnterTransition()
    fun setUnreadState(unread: Boolean)
    fun navigateToChat(chatRoom: String, teamID: Int, users: UserPool);
}
