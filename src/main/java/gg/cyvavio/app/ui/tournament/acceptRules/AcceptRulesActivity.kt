/*
 * Shows either a tournament's rules or the general terms and conditions in a WebView, and lets the
 * user accept or reject them. A non-zero "tournament_id" extra loads that tournament's rules
 * through RuleRepository. Otherwise the activity uses a Terms object passed in the "terms" extra,
 * or fetches the countries list, matches the phone's network country and requests that country's
 * terms. Accepting returns result code 1 with the shared result Intent, which showTerms fills with
 * the terms' country code and version.
 */
package gg.cyvavio.app.ui.tournament.acceptRules

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Rules
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.RuleRepository
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class AcceptRulesActivity : BaseStateActivity() {

    /**
     * Filled by showTerms and returned only on accept, so rules mode accepts with no extras set.
     */
    val result = Intent()

    override fun onCreate()
    {

        setContentView(R.layout.accept_rules_activity)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = " "

        showLoading(true)

        // A missing extra also reads as 0 and so selects terms mode.
        if (intent!!.getIntExtra("tournament_id",0)==0) {
            if(intent!!.hasExtra("terms"))
            {
                showTerms(intent!!.getSerializableExtra("terms") as Terms)
            }
            else
                loadTerms()
        } else {
            supportActionBar?.title = getString(R.string.accepts_rules)
            loadRules(intent!!.getIntExtra("tournament_id",0))
        }

        findViewById<MaterialButton>(R.id.reject).setOnClickListener {
            setResult(0)
            finish()
        }

        findViewById<MaterialButton>(R.id.acceptEnable).setOnClickListener {
            setResult(1,result)
            finish()
        }

        // Callers pass "hide_button" to show the text read-only, without the accept and reject
        // bar.
        findViewById<LinearLayout>(R.id.bottom).visibility = if(intent!!.getBooleanExtra("hide_button",false))
            View.GONE
        else
            View.VISIBLE

        // Checking swaps the inert accept button for acceptEnable, the only one that finishes with
        // a result, and unchecking swaps them back.
        findViewById<CheckBox>(R.id.iHaveRead).setOnCheckedChangeListener { compoundButton, b ->

            findViewById<MaterialButton>(R.id.accept).isEnabled = b

            if(b)
            {
                findViewById<CheckBox>(R.id.iHaveRead).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<MaterialButton>(R.id.acceptEnable).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.accept).visibility = View.INVISIBLE
            }
            else
            {
                findViewById<CheckBox>(R.id.iHaveRead).setTextColor(resources.getColor(R.color.white60))
                findViewById<MaterialButton>(R.id.acceptEnable).visibility = View.INVISIBLE
                findViewById<MaterialButton>(R.id.accept).visibility = View.VISIBLE
            }

        }

    }

    // Requests the terms for the network country, falling back to the general terms
    private fun loadTerms()
    {
        // Reading the network country can throw, and that is caught so loading still goes ahead.
        var countryCode = try {
            val manager = App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.networkCountryIso.toUpperCase()
        } catch (e: Exception) {
            ""
        }

        var countryId = 0

        val repositoryObserver = RepositoryObserver()
        repositoryObserver.call(App.mainComponent.retrofit().create(Common::class.java).getCountries(800),
            object : ResponseBehaviour<CursorPage<Country>> {
                override fun onSuccess(data: CursorPage<Country>) {

                    // The first country whose code equals the network code triggers the terms
                    // request, and return stops a second one; if none matches, the general terms
                    // are requested after the loop.
                    for (country in data.data) {
                        if (country.code.equals(countryCode)) {
                            countryId = country.id
                            repositoryObserver.call(
                                if (countryId == 0)
                                    repositoryObserver.from(Rules::class.java).getTerms()
                                else
                                    repositoryObserver.from(Rules::class.java).getTerms(countryId),
                                responseBehaviour)
                            return
                        }
                    }
                    repositoryObserver.call(repositoryObserver.from(Rules::class.java).getTerms(),responseBehaviour)

                }

                override fun onError(error: MainError) {
                    showError(error)
                }
            }
        )

    }

    /**
     * Shared by both getTerms calls in loadTerms, so either request ends in showTerms or
     * showError.
     */
    val responseBehaviour: ResponseBehaviour<APICrutch<Terms>> = object : ResponseBehaviour<APICrutch<Terms>> {

        override fun onSuccess(data: APICrutch<Terms>) {
            showTerms(data.data)
        }

        override fun onError(error: MainError) {
            showError(error)
        }
    }

    private fun showTerms(data : Terms)
    {
        // For example, terms with no country are recorded as country "general" and their version.
        result.putExtra("country",data.country?.code ?: "general")
        result.putExtra("version",data.version)
        onGetRules("<html><body>${data.content}</body></html>")
        supportActionBar?.title = data.title
        findViewById<CheckBox>(R.id.iHaveRead).setText(R.string.understood_terms_and_conditions)
    }

    private fun loadRules(tourID: Int)
    {
        RuleRepository()
            .onSuccessCallback {
                // A null rule skips the WebView and only calls showContent.
                it.rule?.let {
                    var wrapper: String
                    // Content that already has an <html> tag is used as is; for example "<p>No
                    // cheating</p>" becomes "<html><body><p>No cheating</p></body></html>".
                    if(!it.content!!.contains("<html>"))
                        wrapper = "<html><body>${it.content}</body></html>"
                    else
                        wrapper = "${it.content}"
                    onGetRules(wrapper)

                } ?: showContent()

            }
            .onFailCallback {
                showError(it)
            }
            .request(tourID)
    }

    /**
     * Both rules and terms end here, so this is where the loading state is replaced by the
     * content.
     */
    private fun onGetRules(wrapper: String) {
        showContent()

        // A WebViewClient makes links open inside this WebView rather than in another app.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()

        // loadDataWithBaseURL renders the HTML string directly, with an empty base URL and no
        // history URL.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL("", wrapper, "text/html", "UTF-8", "");
    }


}
