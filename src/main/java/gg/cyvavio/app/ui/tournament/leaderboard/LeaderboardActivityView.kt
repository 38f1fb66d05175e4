/*
 * Lists what the leaderboard activity must offer its presenter: pages for the pager, lobby names
 * for the spinner, and a linear loading toggle, on top of base state, intent, lifecycle and
 * context access.
 */
package gg.cyvavio.app.ui.tournament.leaderboard

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.viewmodel.LeaderboardPageViewModel

interface LeaderboardActivityView : BaseStateView, IntentProvider, LifecycleOwner, ContextProvider {
    fun showPages(pages: List<LeaderboardPageViewModel>)
    fun setUpLobbies(lobbies: List<String>)
    fun showLoadingLinear(show: Boolean)
}
