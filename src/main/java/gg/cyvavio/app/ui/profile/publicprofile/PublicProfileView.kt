/*
 * Sets out the screen calls the public profile presenter makes: loading, content and error states
 * from BaseStateView, the intent it reads the user id from, and the profile, leaderboard and
 * tournament data to display.
 */
package gg.cyvavio.app.ui.profile.publicprofile

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.viewmodel.TournamentListModel

interface PublicProfileView : LifecycleOwner, BaseStateView, IntentProvider {
    fun showData(data: UserProfile)
    fun showLeaderbord(data: List<LeaderboardUserItem>)
    fun showTournaments(data: List<TournamentListModel>)
}
