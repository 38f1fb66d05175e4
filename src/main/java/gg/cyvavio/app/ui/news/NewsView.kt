/*
 * The news screen's view contract, combining state display, intent access and lifecycle ownership.
 */
package gg.cyvavio.app.ui.news

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.News

interface NewsView : BaseStateView, IntentProvider, LifecycleOwner {

    fun onShowNews(news: News?)

}
