/*
 * Drives the sign-in screen: it starts email, Google, Twitch and Discord logins, stores the
 * returned token and user, and routes the view by the user's registration state. Provider logins
 * go through OauthHelper, which hands a provider token back to onTokenReceive to be exchanged with
 * the Auth API, while email logins call Auth.login directly. Both success paths record the user id
 * with Firebase and Amplitude, save the token and cached user in localData, then call
 * redirectToStep. A finished registration loads the user's favourite games to build filters before
 * going home, and an unfinished one goes to sign-up. onSkip and sendProfile read the shared user
 * field, so a login or onInit must have set it first.
 */
package gg.cyvavio.app.ui.login.signIn

import android.widget.Toast
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.gson.JsonObject
import gg.cyvavio.app.domain.api.Auth
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserverProvider
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.CreateProfileRepository
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.domain.repository.UserProfileRepository
import gg.cyvavio.app.domain.service.OauthHelper
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.OauthToken
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

/**
 * The presenter is its own OauthListener, so the helper's token and failure callbacks arrive in
 * onTokenReceive and onFailure.
 */
class SingInPresenter(v: SignInView) : RepositoryPresenter<SignInView>(v, false), OauthHelper.OauthListener {

    /**
     * Built from the constructor's view and rebuilt in onInit with the view passed there; every
     * login method uses whichever instance is current.
     */
    var oauthHelper: OauthHelper = OauthHelper(v, this)
    /**
     * Set by each successful login, registration or profile fetch; checkTopics, onSkip and the
     * redirects after login read it with !!, so it must be set before them.
     */
    var user: UserProfile? = null

    override fun onInit(view: SignInView) {
        oauthHelper = OauthHelper(view, this)
        val data = view.myBundle
        data?.let {
            // Runs only when the view has a bundle; login_step defaults to REGISTRATION_FINISHED,
            // but every value reaches the same branch, which fetches the current profile and
            // redirects by its registration state.
            val action = it.getString("login_step", "REGISTRATION_FINISHED")
            action?.run {
                when (this) {
                    else -> {
                        repositoryObserver.call(repositoryObserver.from(User::class.java).getMyProfile(),
                                object : ResponseBehaviour<UserProfile> {
                                    override fun onSuccess(myProfile: UserProfile) {
                                        user = myProfile
                                        redirectToStep(myProfile.registrationState)
                                    }

                                    override fun onError(error: MainError) {
                                        view.showError(error.message)
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Hands the Google server auth code to the helper.
     */
    fun getGoogleAccessToken(serverAuthCode: String) {
        oauthHelper.onSignInGoogle(serverAuthCode)
    }

    fun loginTwitch() {
        view.showProgressBarMain()
        val flag = true
        // The credentials check only decides whether the helper switches to new credentials; onAny
        // opens the Twitch authorization whether the check succeeds, fails or returns a false
        // status.
        repositoryObserver.call(repositoryObserver.from(Auth::class.java).checkCreds(),
                object : ResponseBehaviour<JsonObject> {
                    override fun onSuccess(data: JsonObject) {
                        if (data["status"].asBoolean) {
                            oauthHelper.setUseNewCredentials(flag)
                        }
                    }

                    override fun onError(error: MainError) {
                        //do nothing
                    }

                    override fun onAny(success: Boolean) {
                        view.navigateToAuthorizationTwitch(oauthHelper.loginTwitch())
                    }
                })
    }

    fun loginDiscord() {
        view.showProgressBarMain()
        val flag = true
        // Same flow as loginTwitch: the check can only switch credentials, and onAny always opens
        // the Discord authorization.
        repositoryObserver.call(repositoryObserver.from(Auth::class.java).checkCreds(),
                object : ResponseBehaviour<JsonObject> {
                    override fun onSuccess(data: JsonObject) {
                        if (data["status"].asBoolean) {
                            oauthHelper.setUseNewCredentials(flag)
                        }
                    }

                    override fun onError(error: MainError) {
                        //do nothing
                    }

                    override fun onAny(success: Boolean) {
                        view.navigateToAuthorizationDiscord(oauthHelper.loginDiscord())
                    }
                })
    }

    /**
     * Passes the authorization result or exception to the helper unchanged, together with the
     * provider name.
     */
    fun authorizationResponse(provider: String, authorizationResponse: AuthorizationResponse?, authorizationException: AuthorizationException?) {
        oauthHelper.authorizationResponse(provider, authorizationResponse, authorizationException)
    }

    /**
     * Stores a token supplied by the caller in the same way the login paths do, but sends no login
     * or sign-up event.
     */
    fun registrationEmail(data: OauthToken) {
        FirebaseAnalytics.getInstance(App.instance).setUserId(data.user.id.toString())
        Amplitude.getInstance().userId = data.user.id.toString()
        localData.myUserId = data.user.id
        // Saved under the "token" key, which the email and OAuth login callbacks overwrite too.
        localData.setString("token", data.token)
        localData.setCacheModel(data.user)
        user = data.user
        redirectToStep(user!!.registrationState)
    }

    fun authorizationEmail(email: String, password: String) {
        // The method parameter is "native" for email logins and the provider name for OAuth
        // logins, so the events can tell the two apart.
        val parameters = ParametersBuilder().apply { param("method", "native") }
        repositoryObserver.call(repositoryObserver.from(Auth::class.java).login(mapOf("email" to email, "password" to password)),
                object : ResponseBehaviour<OauthToken> {
                    override fun onSuccess(data: OauthToken) {
                        // SIGNED_UP counts as a new sign-up and REGISTRATION_FINISHED as a login;
                        // USER_DATA_PROVIDED and any other state send no event but still redirect.
                        if (data.user.registrationState == "SIGNED_UP") {
                            sendAnalytic("sign_up_entry", parameters.bundle)
                        }
                        if (data.user.registrationState == "REGISTRATION_FINISHED") {
                            sendAnalytic(FirebaseAnalytics.Event.LOGIN, parameters.bundle)
                        }
                        FirebaseAnalytics.getInstance(App.instance).setUserId(data.user.id.toString())
                        Amplitude.getInstance().userId = data.user.id.toString()
                        localData.myUserId = data.user.id
                        localData.setString("token", data.token)
                        localData.setCacheModel(data.user)
                        user = data.user
                        redirectToStep(user!!.registrationState)
                    }

                    override fun onError(error: MainError) {
                        view.showError(error.message)
                    }
                })
    }

    override fun onTokenReceive(token: String, provider: String) {
        // Tags the analytics events with the provider name.
        val parameters = ParametersBuilder().apply { param("method", provider) }
        repositoryObserver.call(repositoryObserver.from(Auth::class.java).oauth(mapOf("token" to token, "provider" to provider)),
                object : ResponseBehaviour<OauthToken> {
                    override fun onSuccess(data: OauthToken) {
                        FirebaseAnalytics.getInstance(App.instance).setUserId(data.user.id.toString())
                        Amplitude.getInstance().userId = data.user.id.toString()
                        localData.myUserId = data.user.id
                        localData.setString("token", data.token)
                        localData.setCacheModel(data.user)
                        user = data.user
                        // Same event rules as the email login, only sent after the user has been
                        // stored.
                        if (user!!.registrationState == "SIGNED_UP") {
                            sendAnalytic("sign_up_entry", parameters.bundle)
                        }
                        if (user!!.registrationState == "REGISTRATION_FINISHED") {
                            sendAnalytic(FirebaseAnalytics.Event.LOGIN, parameters.bundle)
                        }
                        redirectToStep(user!!.registrationState)
                    }

                    override fun onError(error: MainError) {
                        view.showError(error.message)
                    }
                })
    }

    override fun onFailure(message: String?) {
        // A null message is shown as an empty string.
        view.showError(message.orEmpty())
    }

    /**
     * REGISTRATION_FINISHED goes home through checkTopics, USER_DATA_PROVIDED opens sign-up with
     * true, and any other value, such as SIGNED_UP, opens sign-up with false.
     */
    fun redirectToStep(registrationState: String) {
        when (registrationState) {
            "REGISTRATION_FINISHED" -> checkTopics()
            "USER_DATA_PROVIDED" -> view.navigateToSingUp(true)
            else -> view.navigateToSingUp(false)
        }
    }

    private fun checkTopics() {
        // For games 5 and 7 on platforms {1,2} and {2}, topics becomes {5,7} and platforms {1,2};
        // both match types, solo and team, are always saved with them.
        repositoryObserver.call(repositoryObserver.from(User::class.java).getFavGame(user!!.id),
                object : ResponseBehaviour<List<Game>> {
                    override fun onSuccess(data: List<Game>) {
                        val platforms = mutableSetOf<Int>()
                        val topics = mutableSetOf<Int>()
                        for (game in data) {
                            topics.add(game.id)
                            platforms.addAll(game.platforms)
                        }
                        FilterRepository(repositoryObserver)
                                .saveFilters(platforms, topics, mutableSetOf(
                                        MatchType.SOLO.matchTypeId,
                                        MatchType.TEAM.matchTypeId
                                ))
                        // Zero is added after the filters are saved, so it appears only in the
                        // news filter string, giving "5,7,0" in the example above, since the set
                        // keeps insertion order.
                        topics.add(0)
                        localData.setString("filter_news", topics.joinToString(","))
                        view.navigateToHome()
                    }

                    override fun onError(error: MainError) {
                        // A failed fetch still goes home, only without refreshed filters.
                        view.navigateToHome()
                    }
                })
    }

    fun sendFavGames(selectedTopics: Set<Game>) {
        // Topics are cached as strings, so game 5 on platforms 1 and 2 adds game_5, platform_1 and
        // platform_2; the cache is written before the server call starts and stays as written
        // whatever that call returns.
        val model = localData.getSafeCacheModel(UserTopics::class.java)
        model.topics
        for (game in selectedTopics) {
            model.topics.add("game_${game.id}")
            for (fav in game.platforms) {
                model.topics.add("platform_${fav}")
            }
        }
        localData.setCacheModel(model)

        // The server receives only the game ids, and both result callbacks ignore the outcome.
        repositoryObserver.call(repositoryObserver.from(User::class.java).updateFavGames(myId, mapOf("games" to selectedTopics.map { it.id })),
                object : ResponseBehaviour<Empty> {
                    override fun onSuccess(data: Empty) {

                    }

                    override fun onError(error: MainError) {

                    }
                })
        // One game_subscribe event per selected game, sent as soon as the update call has been
        // started, not after it completes.
        for (game in selectedTopics) {
            val bundle = ParametersBuilder().apply { param("game", game.id.toString()) }
            sendAnalytic("game_subscribe", bundle.bundle)
        }
    }

    fun onSkip() {
        // Marks registration finished on the server for the stored user; navigation home follows
        // only on success, while a failure shows a long toast with the error message.
        UserProfileRepository(this as RepositoryObserverProvider).onSuccessCallback {
            view.navigateToHome()
        }.onFailCallback {
            Toast.makeText(App.instance, it.message, Toast.LENGTH_LONG).show()
        }.updateState(user!!.id, "REGISTRATION_FINISHED")
        // Sent at once, without waiting for the state update to answer.
        sendAnalytic("registration_finished")
    }

    fun sendProfile(profiles: List<ProfileRequest>, gamesSelected: Set<Game>) {
        // Records the game id of every submitted profile as an Amplitude user property.
        val identify = Identify().append("game_profiles", profiles.map { it.gameId }.toIntArray())
        Amplitude.getInstance().identify(identify)
        val platforms = mutableSetOf<Int>()
        val topics = mutableSetOf<Int>()
        for (profile in profiles) {
            // One create request per profile, each with empty callbacks, so a failure is not shown
            // to the user.
            CreateProfileRepository().onSuccessCallback {
            }.onFailCallback {
            }.request(profile)
            // Profiles supply both a platform and a game for the filters.
            platforms.add(profile.platformId)
            topics.add(profile.gameId)
        }
        // The state update and its navigation run once, whatever the number of profiles.
        onSkip()

        // Selected games add only topics, merged with the profile games without duplicates because
        // the collection is a set.
        for (game in gamesSelected) {
            topics.add(game.id)
        }

        FilterRepository(repositoryObserver)
                .saveFilters(platforms, topics, mutableSetOf(
                        MatchType.SOLO.matchTypeId,
                        MatchType.TEAM.matchTypeId
                ))
        // Same zero rule as in checkTopics: kept out of the saved filters but included in the news
        // filter string.
        topics.add(0)
        localData.setString("filter_news", topics.joinToString(","))
        val logger = AppEventsLogger.newLogger(App.instance)
        // Logs the Facebook completed-registration event next to the app's own
        // registration_finished event.
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
        sendAnalytic("registration_finished")
        // Goes home straight away, without waiting for the state update that onSkip started.
        view.navigateToHome()
    }
}
