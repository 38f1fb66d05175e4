/*
 * The screen that receives news pages, the filter list and the selected category ids from
 * FeedPresenter, and is observed through LiveData.
 */
package gg.cyvavio.app.ui.home.feed

import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.domain.base.ViewLifecycleOwner
import gg.cyvavio.app.model.response.News

interface FeedView : MainView, ViewLifecycleOwner {
    fun onLoadPage(data: ArrayList<News>, invalidate: Boolean)

    fun onFilterSet(map: List<FeedPresenter.FilterData>)

    fun onMarkFilter(selectedCategory: MutableSet<Int>)
}
