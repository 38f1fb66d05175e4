/*
 * Loads a user's public profile and shows it together with that user's leaderboard entries and
 * tournaments, while also acting as the ad source for the tournament list. The user id comes from
 * the view's intent. The leaderboard and tournament requests start only after the profile request
 * succeeds. The tournament request then chains an ads request, and it shows the tournaments
 * whether or not the ads arrive. The ads kept in adsData are then read through adsSize and getAds.
 */
package gg.cyvavio.app.ui.profile.publicprofile

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.ui.home.tournament.AdsListModel
import gg.cyvavio.app.ui.home.tournament.AdsProvider
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class PublicProfilePresenter(view: PublicProfileView) :
    RepositoryPresenter<PublicProfileView>(view), AdsProvider {
    /**
     * The intent is read on first use rather than at construction, and a missing "user_id" extra
     * gives 0.
     */
    val useId by lazy { this.view.intent.getIntExtra("user_id", 0) }
    override fun onInit(view: PublicProfileView) {
        view.showLoading(true)
        repository.call(apiUser.getUser(useId), object : ResponseBehaviour<UserProfile> {
            override fun onError(error: MainError) {
                view.showError(error)
            }

            override fun onSuccess(data: UserProfile) {
                // These two loads run independently of each other, and a failure in either one
                // reports through showError even though the profile is already shown.
                loadLeaderbord()
                loadTournament()
                view.showData(data)
                view.showContent()
            }

        })
    }

    private fun loadTournament() {
        repository.call(apiUser.getUsersTournaments(useId), object : ResponseBehaviour<APIListCrutch<Datum>> {
            override fun onError(error: MainError) {
                view.showError(error)
            }

            override fun onSuccess(data: APIListCrutch<Datum>) {
                // Tournaments are held back until the ads request finishes, so the list is built
                // with the ads already set or cleared.
                repository.call(apiAds.getAdvertisements(mapOf("limit" to 300.toString())),object : ResponseBehaviour<PaginationPage<AdsListModel>>{
                    override fun onError(error: MainError) {
                        // The tournaments are shown even when the ads request fails, and adsData
                        // is then cleared so adsSize reports 0.
                        view.showTournaments(TournamentListConverter().convertToModel(data.data))
                        adsData = null
                    }

                    override fun onSuccess(adsLoadedData: PaginationPage<AdsListModel>) {
                        // Only ads that have an image are shown, in random order
                        adsData = adsLoadedData.data.filterNot { it.image.isNullOrEmpty() }.shuffled()
                        view.showTournaments(TournamentListConverter().convertToModel(data.data))
                    }

                });
            }
        })
    }

    private fun loadLeaderbord() {
        repository.call(apiUser.getUsersLeaderboard(useId), object : ResponseBehaviour<List<LeaderboardUserItem>> {
            override fun onError(error: MainError) {
                view.showError(error)
            }

            override fun onSuccess(data: List<LeaderboardUserItem>) {
                view.showLeaderbord(data)
            }
        })
    }

    override var adsIndex: Int = 0
    /**
     * This is 0 both before any ads load and after a failed ads request.
     */
    override val adsSize: Int get() = adsData?.size ?: 0
    /**
     * The index must be in 0 until adsSize, and calling this while adsData is null throws.
     */
    override fun getAds(index: Int): AdsListModel = adsData!![index]
    private var adsData: List<AdsListModel>? = null


}
