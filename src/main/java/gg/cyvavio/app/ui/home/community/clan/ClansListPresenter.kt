/*
 * Loads the current user's clans page by page for a DataListView. When the fragment first becomes
 * visible, it waits for the locally cached game list; once that list is non-empty, it passes it to
 * the view and starts loading from page 1. The loader and the scroll listener from
 * setRecyclerViewPagination share page, isLastPage and isLoading. The listener asks for the next
 * page only while nothing is loading and the last page has not been reached. The first page
 * replaces the view's data, and later pages are appended.
 */
package gg.cyvavio.app.ui.home.community.clan

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.home.community.DataListView
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class ClansListPresenter(_view: DataListView<Clan>) :
    RepositoryPresenter<DataListView<Clan>>(_view, true) {


    override fun onInit(view: DataListView<Clan>) {

    }

    override fun onFirstVisibleFragment() {
        super.onFirstVisibleFragment()

        App.mainComponent.localDataCache().getGames(this as LifecycleOwner) { data ->
            LogApp.d("localDataCache ", "Observer ClansListPresenter data" + data?.size)
            // Nothing loads while the cached game list is null or empty, because the adapter needs
            // game names.
            if (data?.isNotEmpty()==true) {
                view.initAdapter(data)
                getClans()
            }
        }
    }


    var page: Int = 1
    var isLastPage = false
    var isLoading = false


    /**
     * Resets paging. page is set to 0 so that the increment in getNextClans requests page 1, and
     * clean=true makes the result replace the existing items.
     */
    fun getClans() {

        isLastPage = false
        page = 0

        view.progress(true)
        getNextClans(true)
    }

    private fun getNextClans(clean: Boolean = false) {
        // page is advanced before the request, and onError steps it back so a later scroll asks
        // for the same page again.
        page++

        view.progress(true)
        // Requests 100 clans per page for the stored user id.
        repositoryObserver.call(repositoryObserver.from(Clans::class.java).getUserClans(page, 100, App.mainComponent.localData().myUserId), object : ResponseBehaviour<PaginationPage<Clan>> {
            override fun onAny(finished: Boolean) {
                super.onAny(finished)
            }

            override fun onSuccess(data: PaginationPage<Clan>) {
                // For example, currentPage 3 with lastPage 3 marks the end, so the scroll listener
                // stops asking for more.
                if (data.meta.currentPage == data.meta.lastPage)
                    isLastPage = true

                data.apply {
                    if (clean)
                        view.onGetData(data.data)
                    else
                        view.onAddData(data.data)
                    view.progress(false)
                    // Clearing the flag lets the scroll listener trigger the next page.
                    isLoading = false
                }
            }

            override fun onError(error: MainError) {
                System.out.println(error)
                view.progress(false)
                page--
                isLoading = false
            }
        })
    }

    fun setRecyclerViewPagination(recyclerView: RecyclerView) {

        // The cast requires the RecyclerView to already have a LinearLayoutManager; any other type
        // throws ClassCastException.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        recyclerView.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                // Set before the request so that further scroll events do not start a second load
                // of the same page.
                this@ClansListPresenter.isLoading = true
                getNextClans()
            }

            override fun isLastPage(): Boolean {
                return this@ClansListPresenter.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@ClansListPresenter.isLoading
            }
        })
    }

}
