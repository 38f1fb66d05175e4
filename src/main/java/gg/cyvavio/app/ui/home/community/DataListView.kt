/*
 * Defines the screen side of a paged list: the presenter first passes the game list for adapter
 * setup, then replaces or appends items of type T.
 */
package gg.cyvavio.app.ui.home.community

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.model.response.games.Game

interface DataListView<T> : MainView, LifecycleOwner, ContextProvider {

    fun initAdapter(data: List<Game>)

    fun onGetData(teams: List<T>)

    fun onAddData(data: List<T>)
}
