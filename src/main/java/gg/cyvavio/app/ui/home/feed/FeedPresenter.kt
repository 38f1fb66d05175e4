/*
 * Loads a news feed filtered by game categories and keeps the user's category choice between
 * sessions. On first start the game list comes from the local cache or from GamesRepository, and
 * becomes a filter list headed by a "general" entry with id 0. The selection is then restored from
 * the "filter_news" key, or from the saved games filter, before the first page is requested. A
 * scroll listener and filter changes share the paging fields currentPage, isLastPage, isLoading
 * and invalidate. They must be reset together, as reload does, or pages are skipped or appended to
 * a stale list.
 */
package gg.cyvavio.app.ui.home.feed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseViewModelPresenter
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SetLiveData
import gg.cyvavio.app.domain.base.ViewLifecycleOwner
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.domain.repository.GamesRepository
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class FeedPresenter(viewInit: FeedView) :
    BaseViewModelPresenter<FeedView>(viewInit as ViewLifecycleOwner) {
    /**
     * True from onInit or reload until the first page arrives, so the view gets one signal to
     * treat that page as a fresh list.
     */
    private var invalidate: Boolean = false

    var currentPage = 1
    var isLastPage = false
    var isLoading = false

    var isVisible = false

    var selectedCategory: SetLiveData<Int> = SetLiveData()
    var filterData: ListLiveData<FilterData> = ListLiveData()
    var progress: MutableLiveData<Boolean> = MutableLiveData()


    override fun onInit() {
        invalidate = true
    }

    override fun onFirstStart() {
        super.onFirstStart()
        loadData()
    }

    override fun onSubscribe(owner: LifecycleOwner) {
        filterData.observe(owner, view::onFilterSet)
        selectedCategory.observe(owner, view::onMarkFilter)
        progress.observe(owner,view::progress)
    }

    private fun loadData() {
        // A cached game list skips the network call and the progress indicator.
        localData.getCacheModel(GamesStore::class.java)?.list?.run {
            initFilter(mapTo(arrayListOf()){ FilterData(it.name, it.id) })
        } ?: run {
            progress.value = true
            getGame()
        }
    }

    private fun getGame() {
        (compat(GamesRepository()) as GamesRepository)
            .onSuccessCallback {
                initFilter(it.mapTo(arrayListOf()) { FilterData(it.name, it.id) })
            }
            .onFailCallback {
                progress.value = false
                view.showError(it)
            }
            .request()
    }

    private fun initFilter(map: MutableList<FilterData>) {
        map.add(0,FilterData(App.instance.getString(R.string.general), 0))
        filterData.value = map
        val filterNews = localData.getStringByKey("filter_news")
        // A stored "-1" is handled the same way as a missing value. A blank string keeps the
        // current selection.
        if (filterNews != "-1" && filterNews != null) {
            if (filterNews.isNotBlank()) {
                // Expects the comma-joined ids written by onChangeFilter, so "3,7" becomes {3, 7}.
                selectedCategory.value = filterNews.split(",").map(String::toInt).toMutableSet()
            }
        } else {
            // No stored news filter: fall back to the saved games filter
            selectedCategory.value = FilterRepository(repositoryObserver).savedGamesFilter
        }

        // Id 0 is the "general" entry added above, so it stays selected whatever was restored.
        selectedCategory.value.add(0)

        loadFeed(currentPage)
    }

    fun loadFeed(page: Int) {
        isLoading = true
        view.progress(true)
        // An empty selection yields null, so the request is sent without a game filter.
        val gameIn = selectedCategory.joinToString().takeIf {
            it.isNotBlank()
        }

        repositoryObserver.call(
            repositoryObserver.from(Common::class.java)
                .getNews(gameIn, page),
            object : ResponseBehaviour<PaginationPage<News>> {
                override fun onSuccess(data: PaginationPage<News>) {
                    // Paging stops once the server reports the current page as the last one.
                    if (data.meta.currentPage == data.meta.lastPage) {
                        isLastPage = true
                    }
                    view.onLoadPage(data.data, invalidate)
                    // Later pages arrive with false and are treated as additions.
                    invalidate = false
                    progress.value = false
                    isLoading = false
                }

                override fun onError(error: MainError) {
                    // A failed next page is requested again on the next scroll.
                    if (page > 1) currentPage = page - 1
                    progress.value = false
                    isLoading = false
                }
            }
        )
    }

    fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        val linLayout = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : PaginationScrollListener(linLayout) {

            override fun loadMoreItems() {
                isLoading = true
                // The page number moves forward before the request, and onError moves it back if
                // the request fails.
                currentPage++
                loadFeed(currentPage)
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
    }


    fun onChangeFilter(filterData: FilterData, checked: Boolean) {
        if (checked) selectedCategory.add(filterData.id)
        else selectedCategory.remove(filterData.id)

        // Saved with a comma separator so initFilter can split it on the next start.
        localData.setString("filter_news", selectedCategory.joinToString(","))
        reload()
    }

    fun reload() {
        // Setting isLoading first stops the scroll listener from asking for more pages while the
        // first page is loading again.
        isLoading = true
        currentPage = 1
        isLastPage = false
        invalidate = true
        loadFeed(currentPage)
    }

    data class FilterData(val name: String,val id:Int)
}
