/*
 * Fetches the user's upcoming and past tournaments for MyTournamentView and supplies the ads that
 * the shared AdsProvider slots display. The upcoming request is chained to an ads request, so the
 * upcoming list is only shown after the ads call returns, whether it succeeds or fails. The past
 * request runs in parallel, with no ordering against the other two. Both lists go through one
 * TournamentListConverter. A failed tournament request is passed to view.showError.
 */
package gg.cyvavio.app.ui.tournament.myTournament

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.model.response.tournaments.TournamentStatus
import gg.cyvavio.app.ui.home.tournament.AdsListModel
import gg.cyvavio.app.ui.home.tournament.AdsProvider
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MyTournamentPresenter(view: MyTournamentView) : RepositoryPresenter<MyTournamentView>(view), AdsProvider {
    override var adsIndex: Int = 0
    /**
     * Zero while adsData is null, which covers the time before the ads call returns and any ads
     * failure.
     */
    override val adsSize: Int
        get() = adsData?.size ?: 0

    /**
     * Callers must keep index below adsSize.
     */
    override fun getAds(index: Int): AdsListModel = adsData!![index]

    /**
     * Runs the AdsProvider handling first, then asks the view to redraw its ad rows.
     */
    override fun notifyItemAdsChanged() {
        super.notifyItemAdsChanged()
        view.notifyItemAdsChanged()
    }

    private var adsData: List<AdsListModel>? = null

    override fun onInit(view: MyTournamentView) {
        view.showContent()
        val converter = TournamentListConverter()
        repository.call(apiTournament.getMyTournaments(1000, "upcoming"), object : ResponseBehaviour<APIListCrutch<Datum>> {
            override fun onSuccess(data: APIListCrutch<Datum>) {
                repository.call(apiAds.getAdvertisements(mapOf("limit" to "300")), object : ResponseBehaviour<PaginationPage<AdsListModel>> {
                    override fun onSuccess(adsLoadedData: PaginationPage<AdsListModel>) {
                        // Finished and closed tournaments are removed from the upcoming response.
                        // For example, statuses [OPENED, FINISHED] leave one item, and an empty
                        // result switches the view to the upcoming-empty state.
                        data.data.filter { t -> t.status != TournamentStatus.FINISHED && t.status != TournamentStatus.CLOSED }
                            .let { if (it.isEmpty()) view.setUpcomingEmpty() else view.setUpcomingData(converter.convertToModel(it)) }
                        // Ads without an image are discarded and the rest are shuffled, so ad
                        // order changes on every load.
                        adsData = adsLoadedData.data.filterNot { it.image.isNullOrEmpty() }.shuffled()
                        notifyItemAdsChanged()
                    }

                    override fun onError(error: MainError) {
                        // An ads failure still shows the upcoming list with the same filter, but
                        // clears the ads so that adsSize becomes zero.
                        data.data.filter { t -> t.status != TournamentStatus.FINISHED && t.status != TournamentStatus.CLOSED }
                            .let { if (it.isEmpty()) view.setUpcomingEmpty() else view.setUpcomingData(converter.convertToModel(it)) }
                        adsData = null
                        notifyItemAdsChanged()
                    }
                })
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
        // Sent right after the upcoming request without waiting for it, so either callback may
        // arrive first and each may call showError on its own.
        repository.call(apiTournament.getMyTournaments(1000, "past"), object : ResponseBehaviour<APIListCrutch<Datum>> {
            override fun onSuccess(data: APIListCrutch<Datum>) {
                if (data.data.isEmpty()) view.setPastEmpty()
                else view.setPastData(converter.convertToModel(data.data))
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
    }
}
