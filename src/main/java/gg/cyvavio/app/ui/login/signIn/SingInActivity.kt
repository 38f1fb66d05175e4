/*
 * Offers Google, Discord, Twitch and email sign-in, and routes every result through
 * onActivityResult to the presenter. The presenter then calls back into the view methods here to
 * go to sign-up or home. Startup builds the Google client and clears any earlier Google access and
 * the Firebase instance ID. Shortly afterwards it looks up the network country and, when that
 * country is listed in the bundled countries asset, fetches the terms and stores their version.
 * Request codes in the companion object tie each started screen to its result branch.
 */
package gg.cyvavio.app.ui.login.signIn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Html
import android.view.View
import android.widget.Toast

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Rules
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.model.mapper.Filters
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.OauthToken
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.ui.login.email.SignInEmail
import gg.cyvavio.app.ui.login.signup.SingUpActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.singin_activity.*

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

class SingInActivity : MainActivity(), SignInView {

    override fun init() {
        setContentView(R.layout.singin_activity)

        // The server auth code requested with this client ID is what onResult later hands to the
        // presenter for getGoogleAccessToken.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.GOOGLE_CLIENT_ID))
                .requestEmail()
                .requestProfile()
                .requestScopes(Scope(Scopes.EMAIL), Scope(Scopes.PROFILE))
                .build()
        mSignInClient = GoogleSignIn.getClient(this, gso)
        // Deleting the Firebase instance ID is a blocking call, so it runs on a worker thread.
        // Revoking access drops any Google grant left from an earlier session, and failures in
        // either step are ignored.
        try {
            Thread {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                } catch (e: Exception) {
                }
            }.start()
            mSignInClient.revokeAccess()
        } catch (e: Exception) {

        }
        termsInfo.text = Html.fromHtml(getString(R.string.terms_info))
        termsInfo.setOnClickListener {
            startActivityForResult(Intent(this, AcceptRulesActivity::class.java).apply {
                putExtra("hide_button", true)
            }, REQUEST_ACCEPT_RULES)
        }
        // Deferred by 24 ms, so the terms lookup, which reads an asset and parses JSON, runs after
        // init returns.
        termsInfo.postDelayed({ loadTerms() }, 24)
    }

    private fun loadTerms() {
        // The network country ISO code is lowercased before it is compared with the asset's codes;
        // if reading it throws, "NOT" is compared instead.
        var country: String
        try {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            country = tm.networkCountryIso.lowercase(Locale.getDefault())
        } catch (e: Exception) {
            country = "NOT"
        }
        try {
            val countryType = object : TypeToken<APIListCrutch<Country>>() {}.type
            // The whole asset is read into one buffer sized by available().
            val buffer = assets.open("countries").use { inputStream ->
                val size = inputStream.available()
                ByteArray(size).also { inputStream.read(it, 0, size) }
            }
            val countries = Gson().fromJson<APIListCrutch<Country>>(String(buffer), countryType)
            var countryID = 0
            // The loop does not stop at a match, so with duplicate codes the last entry's id wins.
            // For example, network ISO "DE" becomes "de", and an entry with code "de" and id 5
            // sets countryID to 5.
            for (countryObj in countries.data) {
                if (country == countryObj.code) {
                    countryID = countryObj.id
                }
            }
            val repositoryObserver = RepositoryObserver()
            // countryID only gates the request and is not sent with it. A value of 0 means no
            // match, so no terms are fetched. Any exception, such as a missing asset or bad JSON,
            // is swallowed.
            if (countryID != 0) {
                repositoryObserver.call(
                    repositoryObserver.from(Rules::class.java).getTerms(),
                    responseBehaviour
                )
            }
        } catch (e: Exception) {
        }
    }

    lateinit var mSignInClient: GoogleSignInClient
    val presenter = SingInPresenter(this)

    fun onLoginTwitch(view: View) {
        progressBarMain.visibility = View.VISIBLE

        presenter.loginTwitch()
    }

    fun onLoginDiscord(view: View) {

        presenter.loginDiscord()
        progressBarMain.visibility = View.VISIBLE
    }

    fun onLoginGoogle(view: View) {
        progressBarMain.visibility = View.VISIBLE

        // mSignInClient is assigned in init, so this handler depends on init having run.
        val signInIntent = mSignInClient!!.getSignInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Starts sign-up with the dataProvided flag and closes this screen, so sign-up does not return
     * here.
     */
    override fun navigateToSingUp(dataProvided: Boolean) {
        val intent = Intent(this, SingUpActivity::class.java)
        intent.putExtra("dataProvided", dataProvided)
        startActivity(intent)

        finishAfterTransition()
    }

    override fun navigateToHome() {

        // setOnce keeps the first cohort_date recorded for the user, while status is written again
        // on every navigation home.
        Amplitude.getInstance().identify(
            Identify()
                .setOnce(
                    "cohort_date",
                    SimpleDateFormat(
                        "yyyy-dd-MM", Locale.US
                    ).format(Date())
                )
                .set("status", "active")
        )
        logins.visibility = View.INVISIBLE
        termsInfo.visibility = View.GONE
        // Home opens after the filter load whether it succeeds or fails. Both callbacks
        // resubscribe favorites, clear the back stack and open RootActivity with an empty bundle.
        FilterRepository(RepositoryObserver()).getFilters(
            false,
            object : ResponseBehaviour<Filters> {
                override fun onSuccess(data: Filters) {
                    val bundle = Bundle()
                    App.getInstance().resubscribeFavorites()
                    router.forwardClearHistoryWithBundle(RootActivity::class.java, bundle)
                }

                override fun onError(error: MainError) {
                    val bundle = Bundle()
                    App.getInstance().resubscribeFavorites()
                    router.forwardClearHistoryWithBundle(RootActivity::class.java, bundle)
                }
            })
    }

    /**
     * Saves the fetched terms version in the "terms" preferences under the country code, or under
     * "general" when the terms carry no country. For example, code "de" with version 3 stores
     * de=3.
     */
    val responseBehaviour = object : ResponseBehaviour<APICrutch<Terms>> {
        override fun onSuccess(data: APICrutch<Terms>) {
            val terms = getSharedPreferences("terms", Context.MODE_PRIVATE)
            terms.edit()
                .putInt(data.data.country?.code ?: "general", data.data.version).apply()
        }

        override fun onError(error: MainError) {
            showError(error)
        }

    }

    override fun showError(text: String) {
        progressBarMain.visibility = View.INVISIBLE
        Toast.makeText(App.applicationContext(), text, Toast.LENGTH_LONG).show()
    }

    override fun showProgressBarMain() {
        progressBarMain.visibility = View.VISIBLE
    }

    /**
     * Dispatches by request code, in order: email screen results, Google sign-in, direct email
     * registration, then Discord and Twitch. Branches that do not return, including both email
     * branches, reach the last line, which sets the progress bar to GONE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN_EMAIL && data != null) {
            progressBarMain.visibility = View.VISIBLE

            // RC_AUTH_EMAIL is the sign-up token that the email screen relays, and RESULT_OK
            // carries the email and password typed there. Any other result code does nothing here.
            when (resultCode) {
                RC_AUTH_EMAIL -> presenter.registrationEmail(data.getSerializableExtra("data") as OauthToken)
                Activity.RESULT_OK -> presenter.authorizationEmail(data.getStringExtra("email")!!, data.getStringExtra("password")!!)
            }
        } else if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            progressBarMain.visibility = View.VISIBLE
            onResult(data!!)
            return
        } else if (requestCode == RC_SIGN_IN && resultCode == 0) {
            progressBarMain.visibility = View.VISIBLE

            onResult(data!!)
            return
        } else if (requestCode == RC_SIGN_IN) {
            progressBarMain.visibility = View.INVISIBLE
            return
        } else if (requestCode == RC_AUTH_EMAIL && data != null) {
            progressBarMain.visibility = View.VISIBLE
            presenter.registrationEmail(data.getSerializableExtra("data") as OauthToken)

        }
        if (requestCode == RC_AUTH_DISCORD && data != null) {
            progressBarMain.visibility = View.VISIBLE
            val response = AuthorizationResponse.fromIntent(data)
            val exception = AuthorizationException.fromIntent(data)
            // Nothing is forwarded when the intent holds neither a response nor an exception, or
            // when the exception code is 1. Otherwise the presenter gets the provider name
            // together with both values, one of which may be null.
            if (response == null && exception == null || exception?.code == 1) {
                progressBarMain.visibility = View.INVISIBLE
                return
            } else presenter.authorizationResponse("discord", response, exception)
        }
        if (requestCode == RC_AUTH_TWITCH && data != null) {
            progressBarMain.visibility = View.VISIBLE
            val response = AuthorizationResponse.fromIntent(data)
            val exception = AuthorizationException.fromIntent(data)
            // Handled the same way as Discord, with "twitch" as the provider name.
            if (response == null && exception == null || exception?.code == 1) {
                progressBarMain.visibility = View.INVISIBLE
                return
            } else presenter.authorizationResponse("twitch", response, exception)
        }
        progressBarMain.visibility = View.GONE
    }

    /**
     * Turns the Google sign-in result into a server auth code and hands it to the presenter. On
     * failure, status 7 shows the no-internet message, a user cancel shows nothing, and any other
     * status shows the wrong-info text with the exception message appended.
     */
    private fun onResult(data: Intent) {
        progressBarMain.visibility = View.VISIBLE
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        if (task.isSuccessful) {
            val account = task.result!!
            val authCode = account.serverAuthCode
            presenter.getGoogleAccessToken(authCode!!)
        } else {
            progressBarMain.visibility = View.GONE
            val exception = task.exception as ApiException
            if (exception.statusCode == 7) {
                val error = getString(R.string.internet_unavalible)
                showError(error)
            } else if (exception.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                val error = getString(R.string.wrong_info) + "\nCode " + exception.message
                showError(error)
            }
        }
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so back and up both leave the sign-in flow.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

    override fun onNavigateUp(): Boolean {
        finishAffinity()
        return true
    }

    override fun navigateToAuthorizationDiscord(intent: Intent) {
        progressBarMain.visibility = View.VISIBLE
        startActivityForResult(intent, RC_AUTH_DISCORD)
    }

    override fun navigateToAuthorizationTwitch(authIntent: Intent) {
        progressBarMain.visibility = View.VISIBLE
        startActivityForResult(authIntent, RC_AUTH_TWITCH)
    }


    fun onLoginEmail(view: View) {
        progressBarMain.visibility = View.VISIBLE

        startActivityForResult(Intent(this, SignInEmail::class.java), RC_SIGN_IN_EMAIL)
    }

    private val REQUEST_ACCEPT_RULES = 476

    companion object {
        /**
         * Each code pairs a started screen with its branch in onActivityResult. RC_AUTH_EMAIL has
         * to stay 10004 because the email screen relays sign-up results with that literal value.
         */
        private const val RC_SIGN_IN = 10001
        private const val RC_AUTH_DISCORD = 10002
        private const val RC_AUTH_TWITCH = 10003
        const val RC_AUTH_EMAIL = 10004
        const val RC_SIGN_IN_EMAIL = 10005
    }
}
