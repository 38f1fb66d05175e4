/*
 * Loads the filter options, holds the user's chosen platforms, games and match types, and fetches
 * paged tournament lists plus ads for the view. onPrepare calls getFilter, whose success stores
 * the options, seeds the three selection sets and calls getTournaments for page one. getNext
 * appends later pages. Each filter toggle saves the selections and reloads through getFilter. The
 * LiveData fields are observed in onSubscribe and forwarded to the view, while clearList tells the
 * view whether a tournament emission replaces or appends.
 */
package gg.cyvavio.app.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SetLiveData
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.domain.repository.TournamentListRepository
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.mapper.Filters
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.platforms.Platform
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.model.response.tournaments.TournamentListResponse
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.tournament.AdsListModel
import gg.cyvavio.app.ui.home.tournament.TournamentListView
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import io.reactivex.Single

class TournamentListViewPresenter(lifeView: TournamentListView) :
    BaseStatePresenter<TournamentListView>(lifeView) {

    lateinit var filter: Filters
    var games: List<Game>? = null
    var platforms: List<Platform>? = null
    /**
     * The toggle methods treat a false result from add as meaning the id was already present, and
     * remove it instead.
     */
    private val selectedMatch = SetLiveData<Int>()
    private val selectedGames = SetLiveData<Int>()
    private val selectedPlatforms = SetLiveData<Int>()

    var isLoading = false
        private set

    var isLastPage = false
        private set

    private val tournaments = MutableLiveData<List<TournamentListModel>>()
    var converter = TournamentListConverter()

    /**
     * convertToModel sets this just before tournaments emits. The observer passes it to the view
     * and resets it, so only that one emission clears the list.
     */
    private var clearList = false

    private val adsData = MutableLiveData<List<AdsListModel>>()
    var page = 1

    override fun onPrepare() {
        super.onPrepare()
        // Forces a reload only while App.instance.filterUpdated is false. getFilter sets that flag
        // to true on success.
        getFilter(!App.instance.filterUpdated)
    }

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)
        selectedMatch.observe(owner, view::onMatchSelected)
        selectedPlatforms.observe(owner, view::onPlatformsSelected)
        // Game selections are ignored until getFilter has filled games, because the lambda returns
        // early on null.
        selectedGames.observe(owner) { view.onGameSelected(games ?: return@observe, it) }
        tournaments.observe(owner) {
            view.onGetTournament(it, clearList)
            clearList = false
        }
        adsData.observe(owner) { view.notifyAdsChanged(it) }
    }

    fun onFilterGameChanged(id: Int) {
        if (!selectedGames.add(id)) selectedGames.remove(id)
        onFilterChanged()
    }

    fun onFilterPlatformChanged(id: Int) {
        if (!selectedPlatforms.add(id)) selectedPlatforms.remove(id)
        onFilterChanged()
    }

    fun onFilterTypeChanged(id: MatchType) {
        if (!selectedMatch.add(id.matchTypeId)) selectedMatch.remove(id.matchTypeId)
        onFilterChanged()
    }

    fun onFilterChanged() {
        // getFilter overwrites all three sets from the returned Filters, so the selections are
        // saved before the refresh.
        FilterRepository(repositoryObserver).saveFilters(selectedPlatforms, selectedGames, selectedMatch)
        onRefresh()
    }

    fun onRefresh(force: Boolean = false) {
        getFilter(force)
    }

    fun isLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun getTournaments() {
        // Resets paging, and replaces the converter so state from an earlier load is discarded.
        isLastPage = false
        page = 1
        view.showLoading()
        converter = TournamentListConverter()
        // The first page is published only after the ads call finishes, on success or error. The
        // ads and the first page therefore reach the view together, and the list is always
        // cleared.
        TournamentListRepository(this)
            .onSuccessCallback { response ->
                repository.call(
                    getAdvertisements(
                        selectedPlatforms,
                        selectedGames
                    ),
                    object : ResponseBehaviour<PaginationPage<AdsListModel>> {
                        override fun onSuccess(data: PaginationPage<AdsListModel>) {
                            // Paging stops when the current page equals the last page, for example
                            // 3 of 3.
                            if (response.meta.currentPage == response.meta.lastPage) {
                                isLastPage = true
                            }
                            convertToModel(response, true)
                            isLoading = false
                            val data = data.data
                                .filter { !it.image.isNullOrEmpty() }
                                .shuffled()
                            adsData.value = data
                            view.showContent()
                        }

                        override fun onError(error: MainError) {
                            // A failed ads call still shows the tournaments, with an empty ads
                            // list.
                            adsData.value = listOf()
                            if (response.meta.currentPage == response.meta.lastPage) {
                                isLastPage = true
                            }
                            convertToModel(response, true)
                            isLoading = false
                            view.showContent()
                        }
                    }
                )
            }
            .onFailCallback {
                view.showError(it)
            }.request(selectedPlatforms, selectedGames, selectedMatch, page)
    }

    internal fun convertToModel(
        response: TournamentListResponse,
        clear: Boolean
    ) {
        // Tournaments whose type is not supported are filtered out before conversion. The
        // converter is reused across pages within one load.
        val data = response.data.filter { it.type.isSupport() }
        clearList = clear
        tournaments.value = converter.convertToModel(data)
    }

    fun getAdvertisements(
        selectedPlatforms: Set<Int>,
        selectedGames: Set<Int>
    ): Single<PaginationPage<AdsListModel>> {
        // For example, platforms {1, 4} and no games give platforms="1,4" and limit="300", with no
        // games key.
        val map: MutableMap<String, String> = mutableMapOf()
        if (selectedPlatforms.isNotEmpty()) {
            map["platforms"] = selectedPlatforms.joinToString(",")
        }
        if (selectedGames.isNotEmpty()) {
            map["games"] = selectedGames.joinToString(",")
        }
        map["limit"] = "300"
        return apiAds.getAdvertisements(map)
    }

    fun getNext() {
        // The page is incremented before the request and decremented on failure, so a retry asks
        // for the same page.
        page++
        view.showLoading()
        TournamentListRepository(this)
            .onSuccessCallback { response ->
                if (response.meta.currentPage == response.meta.lastPage) {
                    isLastPage = true
                }
                // Passing false makes the view append this page to the list instead of replacing
                // it.
                convertToModel(response, false)
                isLoading = false
                view.showContent()
            }
            .onFailCallback {
                page--
                view.showError(it)
            }.request(selectedPlatforms, selectedGames, selectedMatch, page)
    }

    fun getFilter(force: Boolean) {
        FilterRepository(repositoryObserver)
            .getFilters(force, object : ResponseBehaviour<Filters> {
                override fun onSuccess(data: Filters) {
                    filter = data
                    // Caches the platform and game lists in localData.
                    localData.setCacheModel(PlatformsStore(data.platforms))
                    localData.setCacheModel(GamesStore(data.game))
                    App.instance.filterUpdated = true

                    platforms = data.platforms
                    games = data.game

                    // Assigning the sets fires the observers registered in onSubscribe, so the
                    // view shows the selections before the tournaments load.
                    selectedPlatforms.value = data.selectedPlatforms
                    selectedGames.value = data.selectedGame
                    selectedMatch.value = data.selectedMatch
                    getTournaments()
                }


                override fun onError(error: MainError) {
                    view.showError(error)
                }
            })

    }
}
