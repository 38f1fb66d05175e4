/*
 * Shows the user's linked Discord, Twitch and Google accounts and lets them link or unlink each
 * one, acting as the screen half of a presenter pair. SocialPresenter loads the account list and
 * calls back into the SocialView methods here to reset and fill each provider's row, toggle the
 * progress bar and show errors. Sign-in buttons either launch Google's sign-in intent directly or
 * ask the presenter for an OAuth intent. onActivityResult routes the returned data by request code
 * (10001 Google, 10002 Discord, 10003 Twitch) back into the presenter. Unlinking goes through a
 * confirmation dialog before the presenter is called.
 */
package gg.cyvavio.app.ui.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.SocialAccount
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.ui.CircleImageView

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

class SocialActivity : AppCompatActivity(), SocialView {

    override fun getContext(): Context = this
    /**
     * The presenter keeps this activity as its view and drives every row update through the
     * SocialView methods below.
     */
    val presenter = SocialPresenter(this)
    /**
     * Set only when the Google sign-in button is pressed; null until then.
     */
    var mSignInClient: GoogleSignInClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.social_activity)
        setTitle(R.string.social_accounts)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so coming back from a sign-in or authorization activity logs the
        // screen view again.
        Amplitude.getInstance().logEvent(
            "screen_view", Utils.paramToJson(
                "screen_name",
                "Social Accounts"
            )
        )
    }

    /**
     * Fills the Discord row from one account: the avatar falls back to the placeholder if loading
     * fails, and the sign-in button is swapped for sign-out. The Twitch and Google methods below
     * follow the same pattern with their own views.
     */
    override fun discordAccount(it: SocialAccount) {
        val icon = findViewById<CircleImageView>(R.id.profileIconDiscord)
        Glide
            .with(this)
            .load(it.image)
            .error(R.drawable.ic_default_placeholder)
            .into(icon)
        findViewById<TextView>(R.id.discordName).text = it?.username
        findViewById<Button>(R.id.sign_out_discord).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.sign_in_discord).visibility = View.GONE
    }

    override fun twitchAccount(it: SocialAccount) {
        val icon = findViewById<CircleImageView>(R.id.profileIconTwitch)
        Glide
            .with(this)
            .load(it.image)
            .error(R.drawable.ic_default_placeholder)
            .into(icon)
        findViewById<TextView>(R.id.twitchName).text = it?.username
        findViewById<MaterialButton>(R.id.sign_out_twitch).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.sign_in_twitch).visibility = View.GONE
    }

    override fun googleAccount(it: SocialAccount) {
        val icon = findViewById<CircleImageView>(R.id.profileIconGoogle)
        Glide
            .with(this)
            .load(it.image)
            .error(R.drawable.ic_default_placeholder)
            .into(icon)
        findViewById<TextView>(R.id.googleName).text = it?.username
        findViewById<Button>(R.id.sign_out_google).visibility = View.VISIBLE
        findViewById<Button>(R.id.sign_in_google).visibility = View.GONE
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * Resets all three rows to the unlinked state (mono placeholder, blank name, sign-in shown).
     * The presenter calls this before filling the providers present in its list, so a provider
     * missing from the list stays in this reset state.
     */
    override fun invalidateAll() {
        findViewById<Button>(R.id.sign_out_google).visibility = View.GONE
        findViewById<Button>(R.id.sign_in_google).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.profileIconGoogle).setImageResource(R.drawable.ic_default_placeholder_mono)
        findViewById<TextView>(R.id.googleName).text = " "
        findViewById<MaterialButton>(R.id.sign_out_twitch).visibility = View.GONE
        findViewById<MaterialButton>(R.id.sign_in_twitch).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.profileIconTwitch).setImageResource(R.drawable.ic_default_placeholder_mono)
        findViewById<TextView>(R.id.twitchName).text = " "
        findViewById<Button>(R.id.sign_out_discord).visibility = View.GONE
        findViewById<MaterialButton>(R.id.sign_in_discord).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.profileIconDiscord).setImageResource(R.drawable.ic_default_placeholder_mono)
        findViewById<TextView>(R.id.discordName).text = " "
    }

    override fun showError(text: String?) {
        Toast.makeText(App.applicationContext(), text, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds a client that requests a server auth code for the configured client id plus email and
     * profile, then starts Google's sign-in screen. The result returns to onActivityResult under
     * request code 10001.
     */
    fun onSignInGoogle(view: View) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getString(R.string.GOOGLE_CLIENT_ID))
            .requestEmail()
            .requestProfile()
            .requestScopes(Scope("email"), Scope("profile"))
            .build()
        mSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = mSignInClient!!.signInIntent
        startActivityForResult(signInIntent, 10001)
    }

    fun onLoginDiscord(view: View) {
        presenter.loginDiscord()
    }

    fun onLoginTwitch(view: View) {
        presenter.loginTwitch()
    }

    /**
     * Starts the intent built by the presenter's OAuth helper; id is 10002 for Discord or 10003
     * for Twitch and selects the branch taken in onActivityResult.
     */
    override fun navigateToAuthorization(authIntent: Intent?, id :Int) {
        startActivityForResult(authIntent,id)
    }

    /**
     * Turns the Google sign-in result into a server auth code for the presenter. On failure it
     * hides progress and shows a message unless the user cancelled.
     */
    private fun onResult(data: Intent) {
        findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
        val completedTask =
            GoogleSignIn.getSignedInAccountFromIntent(data)
        if (completedTask!!.isSuccessful) {
            val account = completedTask.result
            // The server auth code, not the account itself, is what the presenter hands to its
            // OAuth helper.
            presenter.onSignInGoogle(account!!.serverAuthCode!!)
        } else {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.GONE
            val e = completedTask.exception as ApiException?
            // 7: network error, 12501: sign-in cancelled by the user
            when {
                e!!.statusCode == 7 -> {
                    showError(getString(R.string.internet_unavalible))
                }
                // Any status other than the two above shows the generic message with the exception
                // text appended; the cancel code matches neither branch and shows nothing.
                e!!.statusCode != 12501 -> {
                    showError(getString(R.string.wrong_info) + "\nCode " + e.message.toString())
                }
            }

        }
    }

    override fun showProgress(b: Boolean) {
        findViewById<ProgressBar>(R.id.progressBarMain).visibility = if (b) View.VISIBLE else View.GONE
    }

    /**
     * For the Google request, both RESULT_OK and RESULT_CANCELED (0) go to onResult, so the status
     * inside the returned data decides what is shown; any other result code only hides the
     * progress bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode === 10001 && Activity.RESULT_OK == resultCode) {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
            onResult(data!!)
        } else if (requestCode === 10001 && resultCode == 0) {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
            onResult(data!!)
        } else if (requestCode === 10001) {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.INVISIBLE
        }
        // For Discord, an intent carrying neither a response nor an exception, or an exception
        // with code 1, hides the progress bar and returns without reaching the presenter.
        // Otherwise both values go to the presenter with the provider name.
        if (requestCode === 10002 && data != null) {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
            val resp = AuthorizationResponse.fromIntent(data)
            val ex = AuthorizationException.fromIntent(data)
            if(resp==null && ex==null || ex!=null && ex.code==1){
                findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.INVISIBLE
                return
            }
            presenter.authorizationResponse("discord",resp, ex)
        }
        // Same handling as the Discord branch above, tagged with the provider name twitch.
        if (requestCode === 10003 && data != null) {
            findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
            val resp = AuthorizationResponse.fromIntent(data)
            val ex = AuthorizationException.fromIntent(data)
            if(resp==null && ex==null || ex!=null && ex.code==1){
                findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.INVISIBLE
                return
            }
            presenter.authorizationResponse("twitch",resp, ex)
        }
    }

    /**
     * Asks for confirmation before unlinking; only the positive button calls the presenter. The
     * provider string must match the provider values the presenter compares in its cached list.
     * The Discord and Twitch handlers below differ only in that string.
     */
    fun onSignOutGoogle(view: View) {
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setPositiveButton(
                resources.getString(android.R.string.yes)
            ) { _, _ ->
                presenter.signOut("google")
            }
            .setNegativeButton(
                resources.getString(android.R.string.cancel)
            ) { _, _ -> println("cancelled") }
            .setMessage(R.string.are_you_sure).show()
    }

    fun onSignOutDiscord(view: View) {
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setPositiveButton(
                resources.getString(android.R.string.yes)
            ) { _, _ ->
                presenter.signOut("discord")
            }
            .setNegativeButton(
                resources.getString(android.R.string.cancel)
            ) { _, _ -> println("cancelled") }
            .setMessage(R.string.are_you_sure).show()
    }

    fun onSignOutTwitch(view: View) {
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
            .setPositiveButton(
                resources.getString(android.R.string.yes)
            ) { _, _ ->
                presenter.signOut("twitch")
            }
            .setNegativeButton(
                resources.getString(android.R.string.cancel)
            ) { _, _ -> println("cancelled") }
            .setMessage(R.string.are_you_sure).show()
    }
}
