package gg.cyvavio.app.ui.news

import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.button.MaterialButton
import com.bumptech.glide.Glide
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.utils.handlers.Time

/**
 * One news post. Started with the "news" extra (a News, from the feed, shown at once) or with
 * "post_id" (deep link); NewsPresenter then loads the post by id.
 */
class NewsActivity : BaseStateActivity(), NewsView {

    private val presenter = NewsPresenter(this)

    override fun onCreate() {
        setContentView(R.layout.news_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.menu_feed)
        findViewById<MaterialButton>(R.id.openLink).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(presenter.deeplink())))
        }
        // Without a post from the feed there is nothing to show until the request answers.
        if (intent.getSerializableExtra("news") == null) showLoading(true)
    }

    override fun onShowNews(news: News?) {
        if (news == null) return
        findViewById<TextView>(R.id.newsTitle).text = news.title
        findViewById<TextView>(R.id.time).text = Time.getTime(news.createdAt, "dd MMM yyyy")
        findViewById<TextView>(R.id.content).apply {
            text = HtmlCompat.fromHtml(news.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<MaterialButton>(R.id.openLink).visibility =
            if (news.deeplink.isNullOrEmpty()) View.GONE else View.VISIBLE
        Glide.with(this)
            .load(news.image)
            .placeholder(R.drawable.im_placeholder_gray_rect)
            .error(R.drawable.im_placeholder_gray_rect)
            .into(findViewById<ImageView>(R.id.image))
    }
}
