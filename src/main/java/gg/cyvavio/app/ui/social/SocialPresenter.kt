/*
 * Loads the current user's linked social accounts, caches them in accountData and pushes each one
 * to the matching view row. Linking runs through OauthHelper: the view launches the helper's
 * intent, and the result comes back through authorizationResponse or onSignInGoogle. The helper
 * then reports a token via onTokenReceive or a message via onFailure. The attach request reuses
 * this presenter as its callback, so its reply is handled by onSuccess like the initial load and
 * rebinds every row. Unlinking removes the account from the cache after the server confirms, then
 * rebinds.
 */
package gg.cyvavio.app.ui.social

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.service.OauthHelper
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.SocialAccount
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

class SocialPresenter(view: SocialView) : RepositoryPresenter<SocialView>(view, false), ResponseBehaviour<PaginationPage<SocialAccount>>, OauthHelper.OauthListener {

    /**
     * Receives the view and this presenter as its OauthListener.
     */
    val oauthHelper: OauthHelper = OauthHelper(view,this)
    var refresh = false
    var accountData : ArrayList<SocialAccount>? = null

    override fun onInit(view: SocialView) {
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).getSocialProfiles(
                myId
            ), this
        )
    }

    /**
     * A page with null data leaves the rows and the cached list unchanged but still hides the
     * progress bar.
     */
    override fun onSuccess(data: PaginationPage<SocialAccount>) {
        refresh = true
        data?.data?.let {
            accountData = it
            bindData(it)
        }
        view.showProgress(false)

    }

    /**
     * Clears all rows first, so a provider no longer in the list shows as unlinked. Providers
     * other than the three names are ignored, and with duplicates the last entry fills the row.
     */
    private fun bindData(it: ArrayList<SocialAccount>) {
        view.invalidateAll()
        it.forEach {
            if(it.provider == "discord")
                view.discordAccount(it)
            if(it.provider == "twitch")
                view.twitchAccount(it)
            if(it.provider == "google")
                view.googleAccount(it)

        }
        view.showProgress(false)

    }

    override fun onError(error: MainError) {
        view.showError(error.message)
        view.showProgress(false)
    }

    fun onSignInGoogle(serverAuthCode: String) {
        oauthHelper.onSignInGoogle(serverAuthCode)
    }

    /**
     * Progress stays shown until the detach reply. On success the first cached account with that
     * provider is dropped and the rows are rebound, which also hides progress.
     */
    fun signOut(provider: String) {
        view.showProgress(true)
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).dettachAccount(
                myId,provider
            ),object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                    val ac = accountData?.firstOrNull {it.provider==provider}
                    if(ac!=null){
                        accountData?.remove(ac)
                        bindData(accountData!!)
                    }
                }
                override fun onError(error: MainError) {
                    view.showError(error.message)
                    view.showProgress(false)
                }
            }
        )
    }

    /**
     * The request code 10002 (10003 for Twitch) must match the one onActivityResult checks so the
     * result returns to authorizationResponse.
     */
    fun loginDiscord() {
        view.showProgress(true)
        view.navigateToAuthorization(oauthHelper.loginDiscord(),10002)
    }
    fun authorizationResponse(provider:String,response: AuthorizationResponse?, ex: AuthorizationException?){
        oauthHelper.authorizationResponse(provider,response, ex)
    }

    fun loginTwitch() {
        view.showProgress(true)
        view.navigateToAuthorization(oauthHelper.loginTwitch(),10003)
    }

    /**
     * Attaches the token and provider to myId; the reply goes to this presenter's own onSuccess or
     * onError.
     */
    override fun onTokenReceive(
        token: String,
        provider: String
    ) {
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).attachAccount(
                myId,
                mapOf(
                    "token" to token,
                    "provider" to provider
                )
            ),
            this
        )
    }

    override fun onFailure(message: String?) {
        view.showError(message)
        view.showProgress(false)
    }


}
