/*
 * Screen contract driven by the presenter. Each tournament list has a call for data and a call for
 * its empty state. notifyItemAdsChanged is invoked after every ads load, whether that load
 * succeeded or failed.
 */
package gg.cyvavio.app.ui.tournament.myTournament

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.tournament.AdsListModel

interface MyTournamentView : BaseStateView, LifecycleOwner {

    fun setUpcomingData(data: List<TournamentListModel>)

    fun setUpcomingEmpty()

    fun setPastData(data: List<TournamentListModel>)

    fun setPastEmpty()

    fun onHideAds()

    fun showAds(filteredData: List<AdsListModel>)

    fun notifyItemAdsChanged()
}
