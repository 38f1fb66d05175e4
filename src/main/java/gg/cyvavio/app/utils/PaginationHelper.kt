/*
 * Tracks the page number plus loading and last-page flags for a paged list: load() restarts at
 * page 1, loadMoreItems() asks for the next page, and the caller must answer each request with
 * onLoaded or fallback to clear isLoading.
 */
package gg.cyvavio.app.utils

import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class PaginationHelper(
    val callback: PaginationHelperCallBack
) : PaginationScrollListener() {
    private var isLoading = false
    private var isLastPage = false
    var currentPage = 1

    fun load(){
        currentPage = 1
        isLastPage = false
        isLoading = true
        callback.loadPage(currentPage)
    }

    fun onLoaded(data:PaginationPage<*>) {
        isLoading = false
        if (data.meta.currentPage == data.meta.lastPage)
            isLastPage = true
    }

    fun fallback(){
        isLoading = false
        // Undoes the increment from loadMoreItems so the next attempt requests the same page.
        currentPage -= 1
    }

    override fun loadMoreItems() {
        isLoading = true
        currentPage += 1

        callback.loadPage(currentPage)
    }

    override fun isLastPage(): Boolean {
        return isLastPage
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    fun reset(){
        currentPage = 1
    }

    interface PaginationHelperCallBack{
        fun loadPage(page:Int)
    }
}
