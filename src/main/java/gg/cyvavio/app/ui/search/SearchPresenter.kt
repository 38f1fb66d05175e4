/*
 * Runs a paged search whose results are narrowed by text, by one game and by one platform. Any
 * filter change goes through onFilterChanged, which refreshes the game filter options from the
 * local cache and calls getTeam to reload page 1 and replace the list. Scrolling uses the listener
 * from getRecyclerViewPagination, which sets isLoading and calls getNextTeam to append the next
 * page. The page number, the last-page and loading flags, the query and the selected ids are
 * shared by these paths. Typing is debounced: each edit cancels the pending search and schedules a
 * new one 300 ms later.
 */
package gg.cyvavio.app.ui.search

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class SearchPresenter<T>(_view: SearchView<T>) : RepositoryPresenter<SearchView<T>>(_view, true), ISearchPresenter  {

    /**
     * The pagination listener reads isLastPage and isLoading to decide whether to request more
     * items.
     */
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    private var timer: Handler? = null
    var search: String = ""
    var page: Int = 1
    /**
     * Each set holds at most one id, because the toggles below clear the set before adding an id.
     */
    var selectedGames: MutableSet<Int> = mutableSetOf()
    var selectedPlatforms: MutableSet<Int> = mutableSetOf()

    override val repositoryPresenter: RepositoryPresenter<*> get() {return this}

    override fun onInit(view: SearchView<T>) {
        view.onInit()
        onFilterChanged()
    }

    override fun choicePlatform(platform:Int){
        // For example, with {3}, choosing 5 gives {5}, and choosing 5 again gives {}, which means
        // no platform filter.
        if (platform in selectedPlatforms) selectedPlatforms.remove(platform)
        else {
            selectedPlatforms.clear()
            selectedPlatforms.add(platform)
        }
        onFilterChanged()
    }

    fun getTeam() {
        // Paging restarts here, so a new query always asks for page 1 and onGetData replaces the
        // list rather than appending to it.
        isLastPage = false
        page = 1
        view.progress(true)
        repository.call(view.getApiRequest(page, search, selectedGames, selectedPlatforms), object : ResponseBehaviour<PaginationPage<T>> {
            override fun onSuccess(data: PaginationPage<T>) {
                // The end of the list is reached once the server reports that the current page
                // equals the last page.
                if (data.meta.currentPage == data.meta.lastPage) isLastPage = true
                view.onGetData(data.data!!)
                view.progress(false)
            }
            override fun onError(error: MainError) {view.showError(error); view.progress(false)}
        })
    }

    internal fun getNextTeam() {
        // The page is raised before the request, and onError lowers it again, so a retry asks for
        // the same page.
        page++
        view.progress(true)
        repository.call(view.getApiRequest(page, search, selectedGames, selectedPlatforms), object : ResponseBehaviour<PaginationPage<T>> {
            override fun onSuccess(data: PaginationPage<T>) {
                if (data.meta.currentPage == data.meta.lastPage) isLastPage = true
                view.onAddData(data.data!!)
                view.progress(false)
                // isLoading is cleared only after the result arrives, so the scroll listener
                // cannot start a second load meanwhile.
                isLoading = false
            }
            override fun onError(error: MainError) {page--; isLoading = false; view.showError(error); view.progress(false)}
        })
    }

    override fun onClickAdapter(pos: Int, data: Game) {
        if (data.id in selectedGames) selectedGames.remove(data.id)
        else {
            selectedGames.clear()
            selectedGames.add(data.id)
        }
        onFilterChanged()
    }

    private fun onFilterChanged(){
        // The filter list is built in the cache callback, while getTeam below runs straight away
        // without waiting for it.
        App.mainComponent.localDataCache().getGames(this) { list ->
            // only games available on the selected platform are offered as filters
            if (selectedPlatforms.isNotEmpty()) {
                // first() gives the one selected platform, since the set never holds more than
                // one.
                val platform = selectedPlatforms.first()
                view.setUpFillters(list.filter { it.platforms.contains(platform) }, selectedGames, selectedPlatforms)
            }
            else view.setUpFillters(list, selectedGames, selectedPlatforms)
        }
        getTeam()
    }

    override fun getRecyclerViewPagination(layoutManager: LinearLayoutManager): PaginationScrollListener {
        return object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {return this@SearchPresenter.isLastPage}
            override fun isLoading(): Boolean {return this@SearchPresenter.isLoading}
            override fun loadMoreItems() {
                // The flag is set before the request starts, which blocks repeated scroll events
                // from loading twice.
                this@SearchPresenter.isLoading = true
                getNextTeam()
            }
        }
    }

    override fun getSearchTextWatcher(): TextWatcher{
        return object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Text equal to the current query, such as restored text, does not trigger a new
                // search.
                if(editable.toString() == search) return
                // onTextChanged runs before this and removes pending callbacks, so after several
                // quick edits only the last one runs a search.
                timer = Handler()
                timer!!.postDelayed({
                    search = editable.toString()
                    getTeam()
                }, 300)
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                timer?.removeCallbacksAndMessages(null)
            }
        }
    }

}
