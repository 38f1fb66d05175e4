/*
 * Displays tournament rules, received as an HTML string under the "rules" key, in a WebView.
 */
package gg.cyvavio.app.ui.tournament.details

import android.webkit.WebView
import android.webkit.WebViewClient
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity

class RulesActivity : MainActivity() {

    override fun init() {
        setContentView(R.layout.rules_activity)
        setTitle(R.string.rules)
        myBundle?.let {
            val rules = it.getString("rules")
            // A plain WebViewClient keeps followed links inside this WebView.
            findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
            // A missing rules string loads as an empty page.
            findViewById<WebView>(R.id.webView)
                .loadDataWithBaseURL("", rules.orEmpty(), "text/html", "UTF-8", "");
        }
    }
}
