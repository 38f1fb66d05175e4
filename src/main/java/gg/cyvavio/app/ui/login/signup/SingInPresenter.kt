/*
 * Drives sign-in and onboarding for a view that can show errors and go to the home screen. Email
 * login, email registration and OAuth tokens received from OauthHelper all end the same way: they
 * store the user id, token and cached profile in localData, tag analytics with the user id,
 * replace the shared user field and call redirectToStep. Only a finished registration then goes on
 * to load favourite games, save feed filters and navigate home. The onboarding steps
 * (sendProfileInfo, sendProfile, sendFavGames, onSkip) work on that same user field, so a login or
 * onInit must set it first.
 */
package gg.cyvavio.app.ui.login.signup

import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.domain.api.Auth
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.MainError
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
 * The view is also a LifecycleOwner (SignUpView extends it).
 */
class SingInPresenter(view: SignUpView) : RepositoryPresenter<SignUpView>(view, false),
    OauthHelper.OauthListener {

    /**
     * The view is cast to ContextProvider, so a view that does not implement it makes construction
     * throw ClassCastException. This presenter is registered as the helper's listener through
     * onTokenReceive and onFailure.
     */
    val oauthHelper: OauthHelper = OauthHelper(view as ContextProvider, this)
    /**
     * Starts from the cached UserProfile, or one for the signed-in user when none is cached yet.
     */
    var user: UserProfile = localData.getCacheModel(UserProfile::class.java) ?: UserProfile().apply { id = localData.myUserId }


    /**
     * Hands the server auth code to the helper; the presenter's token and failure callbacks are
     * the listener methods below.
     */
    fun getGoogleAccessToken(serverAuthCode: String) {
        oauthHelper.onSignInGoogle(serverAuthCode)
    }


    /**
     * Any other state, such as "SIGNED_UP" or "USER_DATA_PROVIDED", does nothing here.
     */
    fun redirectToStep(registrationState: String) {
        if (registrationState == "REGISTRATION_FINISHED") {
            checkTopics()
        }
    }

    override fun onInit(view: SignUpView) {
        // Bundle.getString with a default returns that default when the key is missing or null.
        // The result is therefore null only when myBundle itself is null, and the profile is
        // fetched whenever a bundle exists, whatever step it holds.
        if (view.myBundle?.getString("login_step", "REGISTRATION_FINISHED") == null)
            return

        // The server profile replaces the user field before redirecting, so checkTopics reads the
        // fresh id.
        repositoryObserver.call(repositoryObserver.from(User::class.java).getMyProfile(), object : ResponseBehaviour<UserProfile> {
            override fun onSuccess(data: UserProfile) {
                user = data
                redirectToStep(user.registrationState)
            }

            override fun onError(error: MainError) {
                view.showError(error.message)
            }

        })
    }

    /**
     * Builds feed filters from the user's favourite games and then always ends on the home screen,
     * even when the request fails.
     */
    private fun checkTopics() {
        repositoryObserver.call(repositoryObserver.from(User::class.java).getFavGame(user.id), object : ResponseBehaviour<List<Game>> {
            override fun onSuccess(data: List<Game>) {
                // Sets collapse duplicates; games sharing a platform add it only once.
                val platforms = mutableSetOf<Int>()
                val games = mutableSetOf<Int>()
                data.forEach {
                    games.add(it.id)
                    platforms.addAll(it.platforms)
                }

                val filterRepository = FilterRepository(repositoryObserver)
                filterRepository.saveFilters(
                    platforms,
                    games,
                    mutableSetOf(MatchType.SOLO.matchTypeId, MatchType.TEAM.matchTypeId)
                )
                // 0 is added after saveFilters, so it goes only into the news string. Games 5 and
                // 9 give "5,9,0" (insertion order of the linked set).
                games.add(0)
                localData.setString("filter_news", games.joinToString(","))

                view.navigateToHome()
            }

            // On error no filters are saved, but navigation still happens.
            override fun onError(error: MainError) {
                view.navigateToHome()
            }
        })
    }

    fun sendProfile(profiles: List<ProfileRequest>, gamesSelected: Set<Game>) {
        /*
         * Save info to Amplitude
         * */
        val amplitudeIdentify = Identify()
        // Records the gameId of every submitted profile as one appended array under
        // "game_profiles".
        amplitudeIdentify.append(
            "game_profiles",
            profiles.map { it.gameId }.toIntArray()
        )
        Amplitude.getInstance().identify(amplitudeIdentify)

        val platforms = mutableSetOf<Int>()
        val games = mutableSetOf<Int>()
        // One create request is fired per profile and its callbacks are empty, so failures are
        // silently ignored and nothing waits for them.
        profiles.forEach {
            CreateProfileRepository()
                .onSuccessCallback {}
                .onFailCallback {}
                .request(it)

            platforms.add(it.platformId)
            games.add(it.gameId)

        }


        // Marks registration finished and sends the "registration_finished" event; it runs without
        // waiting for the profile requests above.
        onSkip()
        // Filters combine games from the created profiles with the games picked separately; the
        // set merges any overlap.
        gamesSelected.forEach { games.add(it.id) }
        val filterRepository = FilterRepository(repositoryObserver)
        filterRepository.saveFilters(
            platforms,
            games,
            mutableSetOf(MatchType.SOLO.matchTypeId, MatchType.TEAM.matchTypeId)
        )
        games.add(0)
        localData.setString("filter_news", games.joinToString(","))

        AppEventsLogger.newLogger(App.getInstance()).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)

        repositoryObserver.call(
            repositoryObserver.from(User::class.java).updateFavGames(
                App.getMainComponent().localData().myUserId, mapOf(
                    "games" to gamesSelected.map { it.id }
                )
            ), object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                    // The main game is the first selected game in the set's iteration order, or 0
                    // when none was selected.
                    App.getMainComponent().localData().mainGame = gamesSelected.firstOrNull()?.id ?: 0
                    view.navigateToHome()
                }

                override fun onError(error: MainError) {
                    view.navigateToHome()
                }
            })
    }

    /**
     * Mutates the shared user and advances it to "USER_DATA_PROVIDED". These local changes stay
     * even if the update fails, and in that case only a toast is shown and callback is not
     * invoked.
     */
    fun sendProfileInfo(
        nickname: String,
        name: String,
        birthday: String,
        countryId: Int,
        callback: (UserProfile) -> Unit
    ) {
        user.name = name
        user.nickname = nickname
        user.birthday = birthday
        user.countryId = countryId
        user.registrationState = "USER_DATA_PROVIDED"
        UserProfileRepository(this)
            .onSuccessCallback(callback)
            .onFailCallback {
                Toast.makeText(
                    App.applicationContext(),
                    it.message,
                    Toast.LENGTH_LONG
                ).show()
            }
            .update(user)
    }

    /**
     * Passes the OAuth redirect result straight to the helper.
     */
    fun authorizationResponse(
        provider: String,
        resp: AuthorizationResponse?,
        ex: AuthorizationException?
    ) {
        oauthHelper.authorizationResponse(provider, resp, ex)
    }

    /**
     * Requests the "REGISTRATION_FINISHED" state for the current user id and navigates home only
     * when that request succeeds.
     */
    fun onSkip() {
        UserProfileRepository(this)
            .onSuccessCallback {
                view.navigateToHome()
            }
            .onFailCallback {
                Toast.makeText(App.getInstance(), it.message, Toast.LENGTH_LONG)
                    .show()
            }
            .updateState(user.id, "REGISTRATION_FINISHED")
        // The analytics event is sent immediately, whether or not the state update succeeds.
        sendAnalytic("registration_finished")
    }

    fun authorizationEmail(email: String, password: String) {
        val analyticsBundle = ParametersBuilder()
        // "native" marks email login in the method parameter; onTokenReceive uses the provider
        // name instead.
        analyticsBundle.param(FirebaseAnalytics.Param.METHOD, "native")

        repositoryObserver.call(repositoryObserver.from(Auth::class.java).login(
            mapOf(
                "email" to email,
                "password" to password
            )
        ), object : ResponseBehaviour<OauthToken> {
            override fun onSuccess(data: OauthToken) {
                // Only "SIGNED_UP" and "REGISTRATION_FINISHED" produce an event; any other state
                // logs nothing here.
                if (data.user.registrationState == "SIGNED_UP") {
                    sendAnalytic("sign_up_entry", analyticsBundle.bundle)
                }

                if (data.user.registrationState == "REGISTRATION_FINISHED") {
                    sendAnalytic("login", analyticsBundle.bundle)
                }

                FirebaseAnalytics.getInstance(App.getInstance())
                    .setUserId(data.user.id.toString())
                Amplitude.getInstance().setUserId(data.user.id.toString())


                // Id, token and cached profile are stored before the user is replaced and
                // redirectToStep runs, because checkTopics reads user.id.
                localData.myUserId = data.user.id
                localData.setString("token", data.token)
                localData.setCacheModel(data.user)
                user = data.user
                redirectToStep(user.registrationState)
            }

            override fun onError(error: MainError) {
                view.showError(error.message)
            }

        })
    }

    /**
     * Takes a token already obtained by registration and performs the same storage and redirect as
     * a login, but sends no sign-up or login event.
     */
    fun registrationEmail(data: OauthToken) {
        FirebaseAnalytics.getInstance(App.getInstance())
            .setUserId(data.user.id.toString())
        Amplitude.getInstance().setUserId(data.user.id.toString())
        localData.myUserId = data.user.id
        localData.setString("token", data.token)
        localData.setCacheModel(data.user)
        user = data.user
        redirectToStep(user.registrationState)
    }

    fun sendFavGames(selectedGames: Set<Game>) {
        // Topic names are "game_<id>" plus "platform_<id>" per platform; game 3 on platforms 1 and
        // 2 adds "game_3", "platform_1" and "platform_2".
        val userTopics = localData.getSafeCacheModel(UserTopics::class.java)
        val newGamesIds = selectedGames.map { it.id }

        selectedGames.forEach { game ->
            userTopics.topics.add("game_${game.id}")
            game.platforms.forEach {
                userTopics.topics.add("platform_${it}")
            }
        }
        localData.setCacheModel(userTopics)

        // The update result is ignored in both branches, and the events below are sent without
        // waiting for it.
        repositoryObserver.call(repositoryObserver.from(User::class.java).updateFavGames(
            myId, mapOf(
                "games" to (newGamesIds)
            )
        ), object : ResponseBehaviour<Empty> {
            override fun onSuccess(data: Empty) {}

            override fun onError(error: MainError) {}
        })
        newGamesIds.forEach { gameId ->
            val analyticsBundle = ParametersBuilder()
            // One "game_subscribe" event is sent per selected game, each with that game's id.
            analyticsBundle.param("game", gameId.toString())
            sendAnalytic("game_subscribe", analyticsBundle.bundle)
        }
    }

    override fun onTokenReceive(token: String, provider: String) {
        val analyticsBundle = ParametersBuilder()
        // The OAuth provider name is recorded as the analytics method.
        analyticsBundle.param(FirebaseAnalytics.Param.METHOD, provider)

        repositoryObserver.call(repositoryObserver.from(Auth::class.java).oauth(
            mapOf(
                "token" to token,
                "provider" to provider
            )
        ), object : ResponseBehaviour<OauthToken> {
            override fun onSuccess(data: OauthToken) {
                FirebaseAnalytics.getInstance(App.getInstance())
                    .setUserId(data.user.id.toString())
                Amplitude.getInstance().setUserId(data.user.id.toString())
                localData.myUserId = data.user.id
                localData.setString("token", data.token)
                localData.setCacheModel(data.user)
                user = data.user
                // Same state-to-event mapping as email login, but here the event is sent after the
                // session is stored.
                if (user.registrationState == "SIGNED_UP") {
                    sendAnalytic("sign_up_entry", analyticsBundle.bundle)
                }
                if (user.registrationState == "REGISTRATION_FINISHED") {
                    sendAnalytic("login", analyticsBundle.bundle)
                }
                redirectToStep(user.registrationState)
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

}
