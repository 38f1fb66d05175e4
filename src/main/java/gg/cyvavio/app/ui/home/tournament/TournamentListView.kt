/*
 * Defines the callbacks that a screen showing tournaments implements, so the code driving it can
 * push the tournament list, ads, and the selected game, platform and match filters. It extends
 * LifecycleStateView, from which showLoading comes.
 */
package gg.cyvavio.app.ui.home.tournament

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.viewmodel.TournamentListModel

interface TournamentListView: LifecycleStateView {

    /**
     * The default calls showLoading only for true; false does nothing and does not hide the
     * loading state.
     */
    @Deprecated("unsupport", ReplaceWith("if (b) showLoading()"))
    fun progress(b: Boolean){
        if (b) showLoading()
    }
    fun notifyAdsChanged(data: List<AdsListModel>)

    fun notifyItemAdsChanged()

    fun onGetTournament(tournaments: List<TournamentListModel>, clear: Boolean)

    fun onGameSelected(games: List<Game>, selectedGame: Set<Int>)

    fun onPlatformsSelected(selectedPlatforms: Set<Int>)

    fun onMatchSelected(matchTypes: Set<Int>)
}
