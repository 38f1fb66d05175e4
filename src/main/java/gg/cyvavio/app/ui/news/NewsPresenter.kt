/*
 * Shows one news post, either shown at once from a News passed in the intent and then refreshed,
 * or loaded by post id. Loading goes through repositoryObserver; on success the view is updated
 * and a "news_viewed" analytics event is sent with the game id.
 */
package gg.cyvavio.app.ui.news

import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class NewsPresenter(viewInit: NewsView) : RepositoryPresenter<NewsView>(viewInit, false) {
    /**
     * Stays unset until an intent extra or a successful load provides it, so deeplink() and
     * getGameId() throw if called earlier.
     */
    lateinit var news: News

    override fun onInit(view: NewsView) {
        if (view.intent.getSerializableExtra("news") != null) {
            news = view.intent.getSerializableExtra("news") as News
            view.onShowNews(news)
            loadNews(news.id)
        } else {
            // If "post_id" is missing, -1 is requested.
            loadNews(view.intent.getIntExtra("post_id", -1))
        }
    }

    private fun loadNews(newsId: Int) {
        repositoryObserver.call(
                repositoryObserver.from(Common::class.java)
                        .getNews(newsId),
                object : ResponseBehaviour<News> {
                    override fun onSuccess(data: News) {
                        view.showLoading(false)
                        view.showContent()
                        // news must be assigned before the analytics step, because getGameId()
                        // reads it.
                        this@NewsPresenter.news = data
                        view.onShowNews(this@NewsPresenter.news)

                        val params = ParametersBuilder()
                        params.param("type", getGameId())
                        sendAnalytic("news_viewed", params)
                    }

                    override fun onError(error: MainError) {
                        // On failure the previous news, if any, stays in place.
                        view.showLoading(false)
                        view.showError(error)
                    }
                }
        )

    }

    fun deeplink(): String? {
        return news.deeplink
    }

    fun getGameId(): String {
        return news.game_id.toString()
    }
}
