/*
 * Loads the current user's teams page by page and hands them to a DataListView. When the fragment
 * first becomes visible it waits for cached games, and only a non-empty list makes the view set up
 * its adapter and start the first load. The first page replaces the list, and later pages
 * requested by the scroll listener append to it. The isLoading and isLastPage flags, shared with
 * PaginationScrollListener, keep requests from overlapping and stop loading after the last page.
 */
package gg.cyvavio.app.ui.home.community.team

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.analytics.FirebaseAnalytics

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.TeamsRepository
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.response.teams.TeamsResponse
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.home.community.DataListView
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class TeamsListPresenter(_view: DataListView<Team>) :
    RepositoryPresenter<DataListView<Team>>(_view as LifecycleOwner, true) {

    override fun onInit(view: DataListView<Team>) {

    }

    /**
     * Set when the server reports the current page as the last one; reset only by getTeam.
     */
    var isLastPage:Boolean = false
    var isLoading:Boolean = false
    /**
     * Number of the page last requested; getNextTeam increments it before each request.
     */
    var page = 1

    override fun onFirstVisibleFragment() {
        super.onFirstVisibleFragment()
        App.mainComponent.localDataCache().getGames(this) {
            LogApp.d("localDataCache ", "Observer TeamsListPresenter data" + it?.size)
            // A null or empty games list skips both adapter setup and loading.
            if (it?.isEmpty() == false) {
                view.initAdapter(it)
                getTeam()
            }
        }
    }

    fun getTeam() {
        isLastPage = false
        page = 1
        // page ends at 0 so that the increment in getNextTeam requests page 1.
        page = 0
        view.progress(true)
        getNextTeam(true)
    }

    /**
     * Only when team is true: sends the total to Amplitude and Firebase, and marks the user as
     * captain if any given team was created by the current user id.
     */
    private fun analytic(data: List<Team>, total:Int, team:Boolean){
        if(team){
            val finalData = data.filter { it.creatorId == App.mainComponent.localData().myUserId }
            val identify = Identify().set("teams_count ", total)

            if(finalData.size>0) {
                identify.set("is_captain", true)
                FirebaseAnalytics.getInstance(view.context)
                    .setUserProperty("is_captain ", "true")
            }

            Amplitude.getInstance().identify(identify)
            FirebaseAnalytics.getInstance(view.context)
                .setUserProperty("teams_count ", total.toString())
        }
    }

    /**
     * clean true replaces the view's list through onGetData, false appends through onAddData.
     */
    private fun getNextTeam(clean: Boolean = false) {
        ++page
        view.progress(true)
        compat(TeamsRepository())
            .onSuccessCallback {
                it.meta.run {
                    // E.g. currentPage 3 with lastPage 3 stops further scroll loads.
                    if (currentPage == lastPage) isLastPage = true
                }
                if (clean)
                    view.onGetData(it.data)
                else
                    view.onAddData(it.data)
                view.progress(false)
                // isLoading is reset on success and on failure.
                isLoading = false
            }
            .onFailCallback {
                println(it)
                // Step back so the next request asks for the same page again.
                --page
                isLoading = false
                view.progress(false)
            }.requestUserTeams(page, App.mainComponent.localData().myUserId)
    }

    fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws.
        recyclerView.addOnScrollListener(object : PaginationScrollListener(recyclerView.layoutManager as LinearLayoutManager) {
            override fun loadMoreItems() {
                // Set before the request starts so that scrolling during it does not start another
                // load.
                isLoading = true
                getNextTeam()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
    }


}
