/*
 * Defines the view side of the search screen. It builds the request for a given page, query and
 * filter sets, then receives page 1 through onGetData, later pages through onAddData and the
 * filter options through setUpFillters.
 */
package gg.cyvavio.app.ui.search

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.games.Game

import io.reactivex.Single

interface SearchView<T>: MainView, LifecycleOwner, ContextProvider {
    fun onInit()
    fun getApiRequest(page: Int, query: String, games:Set<Int>, platforms:Set<Int>):Single<PaginationPage<T>>
    fun onGetData(teams: List<T>)
    fun onAddData(data: List<T>)
    fun setUpFillters(it: List<Game>, selectedGames:Set<Int>, selectedPlatforms:Set<Int>)
}
