/*
 * Sets out a search screen presenter that handles Game clicks, provides a scroll listener for
 * paginating a LinearLayoutManager list and a TextWatcher for search text, switches platform by
 * integer code, and exposes its RepositoryPresenter.
 */
package gg.cyvavio.app.ui.search

import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.PaginationScrollListener

interface ISearchPresenter :
    OnClickEvent<Game> {

    fun getRecyclerViewPagination(layoutManager: LinearLayoutManager): PaginationScrollListener
    fun choicePlatform(platform: Int)
    fun getSearchTextWatcher(): TextWatcher
    val repositoryPresenter: RepositoryPresenter<*>
}
