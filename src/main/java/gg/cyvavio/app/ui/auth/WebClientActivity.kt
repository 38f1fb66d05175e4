package gg.cyvavio.app.ui.auth

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.utils.handlers.Const

/**
 * An in-app web page. The "bundle" extra holds raw_url (the page), title and, optionally,
 * toolbar = true to show a toolbar with the title and a back button.
 */
class WebClientActivity : MainActivity() {

    override fun init() {
        setContentView(R.layout.web_client_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (myBundle?.getBoolean("toolbar", false) == true) {
            setSupportActionBar(toolbar)
        } else {
            toolbar.visibility = View.GONE
        }
        title = myBundle?.getString("title")

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this WebView instead of an external browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(myBundle?.getString(Const.RAW_URL).orEmpty())
    }
}
