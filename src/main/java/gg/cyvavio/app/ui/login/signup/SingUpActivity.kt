/*
 * Runs a three-page sign-up flow in a view pager: profile details, favourite game selection, then
 * game account linking. Each press of the next button reads the fragment for the current page from
 * the adapter and passes its data to the presenter. External sign-in results (Google, Discord and
 * Twitch through AppAuth, and email) arrive in onActivityResult and are also handed to the
 * presenter, while progressBarMain shows or hides around each step. The dot indicator is not tied
 * to the pager and is redrawn by hand through onDotChange. navigateToHome swaps this screen for
 * RootActivity and records Amplitude user properties.
 */
package gg.cyvavio.app.ui.login.signup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.OnPageChangeListenerHelper

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.OauthToken
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.ui.login.StepOne.RegistrationStepOne
import gg.cyvavio.app.ui.login.signIn.LoginPageAdapter
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.sing_up_activity.*

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

class SingUpActivity : MainActivity(), SignUpView {

    /**
     * Set in init. onNext reads the step fragments through it, so no page handler can run before
     * init.
     */
    private lateinit var adapter: LoginPageAdapter

    /**
     * Built when the activity is constructed, with this activity as its view.
     */
    val presenter = SingInPresenter(this)

    /**
     * Stores the accepted terms version in the "terms" preferences, keyed by country code, or by
     * "general" when the country or its code is null. For example, version 3 for code "de" stores
     * de=3.
     */
    val responseBehaviour = object : ResponseBehaviour<APICrutch<Terms>> {
        override fun onSuccess(data: APICrutch<Terms>) {
            getSharedPreferences("terms", Context.MODE_PRIVATE)
                .edit()
                .putInt(data.data.country?.code?:"general", data.data.version)
                .apply()
        }

        // Passes the error to the MainError overload of showError, not the String one below.
        override fun onError(error: MainError) {
            showError(error)
        }

    }

    override fun init() {
        setContentView(R.layout.sing_up_activity)

        onNext.setOnClickListener { onNext() }

        adapter = LoginPageAdapter(supportFragmentManager);

        // Copies the USER_DATA_PROVIDED step into the dataProvided extra, so the three checks
        // below share one flag. When it is set, the flow starts on page 1 with skip visible and
        // the second dot lit.
        if (intent.hasExtra("login_step") && intent.getStringExtra("login_step") == "USER_DATA_PROVIDED") {
            intent.putExtra("dataProvided", true)
        }

        viewpager.adapter = adapter
        viewpager.currentItem = if (intent.getBooleanExtra("dataProvided", false)) 1 else 0;
        // Keeps up to four pages on each side of the current one alive, so earlier steps keep
        // their state while paging.
        viewpager.offscreenPageLimit = 4
        onSkip.visibility =  if (intent.getBooleanExtra("dataProvided", false)) View.VISIBLE else View.INVISIBLE

        onDotChange(current = if (intent.getBooleanExtra("dataProvided", false)) 2 else 1)
    }

    /**
     * Takes a 1-based step. Replaces the indicator's pager with a fixed three-dot stub whose
     * paging and listener methods do nothing, so the dots follow only these calls. For example,
     * current 2 gives currentItem 1, which lights the second dot. refreshDots then redraws them.
     */
    fun onDotChange(current:Int){
        dots_indicator.pager = object : BaseDotsIndicator.Pager{

            override var currentItem = current-1

            override val count: Int
                get() = 3

            override fun setCurrentItem(item: Int, smoothScroll: Boolean) {

            }

            override val isEmpty: Boolean
                get() = false

            override val isNotEmpty: Boolean
                get() = false

            override fun removeOnPageChangeListener() {
            }

            override fun addOnPageChangeListener(onPageChangeListenerHelper: OnPageChangeListenerHelper) {
            }

        }
        dots_indicator.refreshDots()
    }

    override fun isSaveEnabled(enabled: Boolean) {
        // The page 0 success lambda turns this off after moving to page 1.
        onNext.isEnabled = enabled
    }

    override fun showError(text: String) {
        // Hides the spinner before the toast. The toast uses the application context, not this
        // activity.
        progressBarMain.visibility = View.INVISIBLE
        Toast.makeText(App.applicationContext(), text, Toast.LENGTH_LONG).show()
    }


    companion object {
        /**
         * Its result intent carries an OauthToken under "data".
         */
        const val RC_AUTH_EMAIL = 10004
    }

    // 10001: Google sign-in, 10002: Discord auth, 10003: Twitch auth
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A Google result with RESULT_OK, or a cancelled result that still has data, goes to
        // onResult, which reads the real outcome from the task. A cancelled result without data
        // only hides the spinner.
        if(requestCode == 10001 && Activity.RESULT_OK== resultCode) {
            progressBarMain.visibility = View.VISIBLE
            onResult(data!!)
        } else if(requestCode == 10001 && resultCode == Activity.RESULT_CANCELED && data != null) {
            progressBarMain.visibility = View.VISIBLE
            onResult(data!!)
        } else if(requestCode == 10001) {
            progressBarMain.visibility = View.INVISIBLE
        }

        if (requestCode == 10002 && data != null) {
            progressBarMain.visibility = View.VISIBLE
            val resp = AuthorizationResponse.fromIntent(data)
            val ex = AuthorizationException.fromIntent(data)

            // Stops with no presenter call when the intent holds neither a response nor an
            // exception, or when the exception code is 1. Otherwise the provider name and
            // whichever value is non-null go to the presenter.
            if ((resp == null && ex == null) || (ex != null && ex.code == 1)) {
                progressBarMain.visibility = View.INVISIBLE
                return
            }

            presenter.authorizationResponse("discord", resp, ex)
        }

        if (requestCode == RC_AUTH_EMAIL && data != null) {
            progressBarMain.visibility = View.VISIBLE
            // The cast throws if the extra is missing or of another type.
            val token = data.getSerializableExtra("data") as OauthToken
            presenter.registrationEmail(token)
        }

        if (requestCode == 10003 && data != null) {
            progressBarMain.visibility = View.VISIBLE
            val resp = AuthorizationResponse.fromIntent(data)
            val ex = AuthorizationException.fromIntent(data)

            if ((resp == null && ex == null) || (ex != null && ex.code == 1)) {
                progressBarMain.visibility = View.INVISIBLE
                return
            }

            presenter.authorizationResponse("twitch", resp, ex)
        }
    }

    /**
     * A successful task sends the server auth code to the presenter. On failure, a network error
     * shows the internet message, a user cancel shows nothing, and any other error shows
     * wrong_info plus the exception message.
     */
    private fun onResult(data: Intent) {
        progressBarMain.visibility = View.VISIBLE
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)

        if (task.isSuccessful) {
            val account = task.result!!
            val idToken = account.serverAuthCode
            presenter.getGoogleAccessToken(idToken!!)
            return
        }

        progressBarMain.visibility = View.GONE
        val exception = task.exception as ApiException

        if((exception).statusCode == CommonStatusCodes.NETWORK_ERROR){

            val error: String = getString(R.string.internet_unavalible)
            showError(error)

        } else if((exception).statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
            // cancelled by the user, nothing to report
        }
        else{
            val error: String = getString(R.string.wrong_info) + "\n" + "Code " + exception.message
            showError(error)
        }
    }


    override fun getContext(): Context {
        return this
    }

    /**
     * Acts on the current page. All exceptions from the casts and !! below are only printed, so
     * the page stays where it was.
     */
    fun onNext(){
        progressBarMain.visibility = View.INVISIBLE
        try {
            if(viewpager.currentItem == 0) {
                val step = adapter.getItem(0) as RegistrationStepOne
                // The lambda moves to page 1, sets the button text and disables it. The presenter
                // decides when it runs.
                presenter.sendProfileInfo(step.getNick(), step.getName(), step.getDate(),
                    step.getCountry()) {
                    onSkip.visibility = View.VISIBLE
                    onNext.text = getString(R.string.next)
                    presenter.sendAnalytic("sign_up_profile")
                    viewpager.setCurrentItem(1, true)
                    onDotChange(2)
                    isSaveEnabled(false)
                }
            } else if (viewpager.currentItem == 1){
                // Unlike page 0, this moves to page 2 at once. The selected games go to step three
                // to build its inputs and are also sent to the presenter.
                onDotChange(3)
                onSkip.visibility = View.VISIBLE
                viewpager.setCurrentItem(2, true)
                val step = adapter.stepTwo!!
                val games = step.getSelectedGames()
                adapter.stepThree?.build(games)
                presenter.sendFavGames(games)
                onNext.text = getString(R.string.done)
                presenter.sendAnalytic("sign_up_select_game",
                    ParametersBuilder().apply { param("count", games.size.toString()) }.bundle
                )
            } else if (viewpager.currentItem == 2){
                onSkip.visibility = View.VISIBLE
                // The page does not change here. Only the presenter's later calls move on from
                // this step.
                presenter.sendProfile(adapter.stepThree!!.getProfiles(), adapter.stepThree!!.games)
                onDotChange(3)
                presenter.sendAnalytic("sign_up_game_account",
                    ParametersBuilder().apply { param("attached", "true") }.bundle
                )
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun navigateToHome() {
        progressBarMain.visibility = View.INVISIBLE
        App.getInstance().resubscribeFavorites()
        // Finishes this screen before starting RootActivity, so back does not return to sign-up.
        finish()
        startActivity(Intent(this, RootActivity::class.java))
        // setOnce writes cohort_date only the first time for a user, while status is written on
        // every call.
        val identify = Identify()
            .setOnce(
                "cohort_date",
                SimpleDateFormat("yyyy-dd-MM", Locale.US).format(Date())
            )
            .set("status", "active")
        Amplitude.getInstance().identify(identify)
    }

    override fun onBackPressed() {
        // Back from page 2 returns to page 1 with the second dot lit. From any other page,
        // finishAffinity closes this activity and those below it with the same affinity.
        if(viewpager.currentItem == 2){
            viewpager.setCurrentItem(1, )
            onDotChange(2)
        } else finishAffinity()
    }

    /**
     * Same as back, and returns true so the framework treats up as handled.
     */
    override fun onNavigateUp(): Boolean {
        if(viewpager.currentItem == 2){
            viewpager.setCurrentItem(1, )
            onDotChange(2)
        }
        else finishAffinity()
        return true
    }

    /**
     * Always calls presenter.onSkip. Analytics are sent only on pages 1 and 2, not on page 0.
     */
    fun onSkip(view: View) {
        presenter.onSkip()
        if (viewpager.currentItem == 1) {
            presenter.sendAnalytic("sign_up_select_game",
                ParametersBuilder().apply { param("skipped", "true") }.bundle
            )
        }
        if (viewpager.currentItem == 2) {
            presenter.sendAnalytic("sign_up_game_account",
                ParametersBuilder().apply { param("skipped", "true") }.bundle
            )
        }
    }

}
