/*
 * Drives the app's launch screen: on each start it reports notification status, then reads a
 * Firebase dynamic link whose decoded payload picks the destination. checkToken is the hub that
 * every link outcome reaches. It marks the session signed in when a stored token exists, then
 * takes the first matching route in a fixed order: a notification body, a team, clan or tournament
 * invite, a promo payload, a news post, or an unsupported link. Routes without their own screen go
 * through goToMain, checkCentrifugo and toHome, which may also read a plain view link, before
 * opening RootActivity; users who are not signed in are sent to the welcome screen by
 * authRequired. The auth field is shared by all of these, and because authRequired also sets it, a
 * later onStart skips link parsing.
 */
package gg.cyvavio.app.ui.launcher

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.DeepLink
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.model.response.NotificationData
import gg.cyvavio.app.model.response.TeamResponse
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.login.welcome.WelcomeActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.news.NewsActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import gg.cyvavio.app.utils.handlers.Const
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Launcher activity whose fields carry routing state between the asynchronous link lookup and the
 * final navigation.
 */
class AppLauncherActivity : MainActivity() {

    /**
     * Extras of the launching intent, refreshed on every initStart and onNewIntent.
     */
    var bundle: Bundle? = null
    /**
     * Raised when checkToken finds a stored token, or when authRequired has sent the user to the
     * welcome screen. init clears it, and while it is true initStart goes straight to goToMain.
     */
    var auth = false
    /**
     * JSON string from the "body" extra of a notification tap. When it is non-null and auth is
     * true, checkToken hands it to forwardFromNotification ahead of any link.
     */
    var body: String? = null

    /**
     * Reports notification status as a user property to both Firebase and Amplitude, using the
     * same enabled/disabled values, before any routing starts.
     */
    override fun init() {
        setContentView(R.layout.activity_launcher)

        FirebaseAnalytics.getInstance(this)
            .setUserProperty("notification_status", if (localData.notificationEnabled) "enabled" else "disabled")

        val identify = Identify().set(
            "notification_status",
            if (!localData.notificationEnabled) "disabled" else "enabled"
        )
        Amplitude.getInstance().identify(identify)

        // Clears the sign-in flag; checkToken decides it again once the link lookup completes.
        auth = false
    }

    /**
     * Handles a relaunch of the running activity by storing the new intent's body and extras and
     * running the routing again through initStart.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            body = intent.getStringExtra("body")
            bundle = intent.extras
            initStart()
        }
    }

    override fun onStart() {
        super.onStart()
        initStart()
    }

    /**
     * Runs on every onStart. While auth is true, as after a return from the welcome screen, it
     * goes straight to goToMain. Otherwise it subscribes to the default topic and starts the
     * asynchronous link lookup, whose callbacks continue in checkToken.
     */
    private fun initStart() {
        body = intent.getStringExtra("body")
        bundle = intent.extras

        if (auth) {
            goToMain()
            return
        }

        App.instance.subscribeToDefaultTopic()

        parseDeepLink()
    }

    /**
     * Asks Firebase Dynamic Links for a link in the current intent. Both listeners are bound to
     * this activity, and each outcome (no link, a payload, or a lookup failure) ends in exactly
     * one checkToken call.
     */
    private fun parseDeepLink() {
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                LogApp.e("deepLink", pendingDynamicLinkData?.link.toString())
                // The "encode" parameter holds Base64 of UTF-8 JSON. For example, if it decodes to
                // {"team_id":12}, the link is routed to parseTeamInvite with id 12. Invalid Base64
                // or JSON is treated as no link, like a failed lookup.
                val encodedString = pendingDynamicLinkData?.link?.getQueryParameter("encode")
                if (encodedString.isNullOrBlank()) {
                    checkToken(null)
                } else {
                    val payload = try {
                        val decoded = Base64.decode(encodedString, Base64.DEFAULT)
                        val decodedStr = String(decoded, charset("UTF-8"))
                        JSONObject(decodedStr)
                    } catch (e: Exception) {
                        null
                    }
                    checkToken(payload)
                }
            }
            .addOnFailureListener(this) { e ->
                LogApp.e("deepLink", e.message.toString())
                checkToken(null)
            }
    }

    /**
     * The tournament lookup only adds game and platform to the analytics event, which is sent
     * whether it succeeds or fails. Navigation does not wait for it: signed-in users go to
     * RootActivity at once, while others only log invite_opened, after which checkToken sends them
     * to the welcome screen.
     */
    private fun parseTournamentInvite(jData: JSONObject) {
        // checkToken only checks that the key exists, so getInt throws here if the value cannot be
        // read as an int.
        val id = jData.getInt("tournament_id")
        val dataForLog = JSONObject()
        dataForLog.put("type", "tournament")
        dataForLog.put("entityId", id)
        val observer = RepositoryObserver()
        observer.callDetach(observer.from(Tournament::class.java)
            .getTournament(id),
            object : ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {
                override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
                    dataForLog.put("game", data.gameId)
                    dataForLog.put("platform", data.platformId)
                    sendDeepLinkInfo(dataForLog)
                }

                override fun onError(error: MainError) {
                    sendDeepLinkInfo(dataForLog)
                }
            })
        if (auth) {

            val intent = Intent(this, RootActivity::class.java)

            intent.putExtra("redirect", true)
            intent.putExtra("redirect_type", "redirect_tournament_page")
            // redirect_arg holds the argument bundle generated for the tournament details action,
            // built from the id, MatchType.UNKNOWN and true.
            intent.putExtra("redirect_arg",
                TournamentDetailsDirections.actionOpenTournamentDetails(id, MatchType.UNKNOWN, true).arguments
            )


            startActivity(
                intent
            )
            // Finishing the launcher takes it off the back stack once RootActivity is shown.
            finishAfterTransition()
        } else {
            val builder = ParametersBuilder()
            builder.param("tournament", id.toString())
            FirebaseAnalytics.getInstance(App.applicationContext())
                .logEvent("invite_opened", builder.bundle)
            Amplitude.getInstance().logEvent("invite_opened", Utils.bundleToJson(builder.bundle))

        }

    }

    /**
     * Follows the same pattern as the tournament invite: a lookup that only feeds analytics, then
     * ClanDetailsActivity with the invite flag for signed-in users, or a clan_invite_accepted
     * event for everyone else.
     */
    private fun parseClanInvite(jData: JSONObject) {
        val id = jData.getInt("clan_id")
        val dataForLog = JSONObject()
        dataForLog.put("type", "clan")
        dataForLog.put("entityId", id)
        val observer = RepositoryObserver()
        observer.callDetach(observer.from(Clans::class.java)
            .getClanDetails(id),
            object : ResponseBehaviour<APICrutch<Clan>> {
                override fun onSuccess(data: APICrutch<Clan>) {
                    // The clan sits under data.data in this response, while the team response used
                    // by parseTeamInvite nests it under team.
                    dataForLog.put("game", data.data.gameId)
                    dataForLog.put("platform", data.data.platformId)
                    sendDeepLinkInfo(dataForLog)
                }

                override fun onError(error: MainError) {
                    sendDeepLinkInfo(dataForLog)
                }
            })
        if (auth) {
            val intent = Intent(this, ClanDetailsActivity::class.java)
            intent.putExtra("clan_id", id)
            intent.flags = 0
            intent.putExtra("invite", true)
            finish()
            startActivity(intent)
        } else {
            val builder = ParametersBuilder()
            builder.param("clan_id", id.toString())
            FirebaseAnalytics.getInstance(App.applicationContext())
                .logEvent("clan_invite_accepted", builder.bundle)
            Amplitude.getInstance()
                .logEvent("clan_invite_accepted", Utils.bundleToJson(builder.bundle))

        }
    }

    /**
     * Team counterpart of parseClanInvite. The lookup enriches the deep link event, signed-in
     * users open TeamDetailActivity with the invite flag, and others log team_invite_accepted.
     */
    private fun parseTeamInvite(jData: JSONObject) {
        val id = jData.getInt("team_id")
        val dataForLog = JSONObject()
        dataForLog.put("type", "team")
        dataForLog.put("entityId", id)
        val observer = RepositoryObserver()
        observer.callDetach(observer.from(Team::class.java)
            .getTeam(id),
            object : ResponseBehaviour<TeamResponse> {
                override fun onSuccess(data: TeamResponse) {
                    dataForLog.put("game", data.team.gameId)
                    dataForLog.put("platform", data.team.platformId)
                    sendDeepLinkInfo(dataForLog)
                }

                override fun onError(error: MainError) {
                    sendDeepLinkInfo(dataForLog)
                }
            })
        if (auth) {
            val intent = Intent(this, TeamDetailActivity::class.java)
            intent.putExtra("team_id", id)
            intent.flags = 0
            intent.putExtra("invite", true)
            finish()
            startActivity(intent)
        } else {
            val builder = ParametersBuilder()
            builder.param("team_id", id.toString())

            FirebaseAnalytics.getInstance(App.applicationContext())
                .logEvent("team_invite_accepted", builder.bundle)
            Amplitude.getInstance()
                .logEvent("team_invite_accepted", Utils.bundleToJson(builder.bundle))

        }
    }

    /**
     * Handles a promo payload with initial_platform. Gson maps the whole JSON onto DeepLink, the
     * initial platform, source and game become Firebase user properties, and a promo event is
     * logged.
     */
    private fun parseWtf(jData: JSONObject) {
        val wtf = Gson().fromJson(jData.toString(), DeepLink::class.java)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty("initialPlatform", wtf.initialPlatform.toString())
        firebaseAnalytics.setUserProperty("initialSource", wtf.initialSource)
        firebaseAnalytics.setUserProperty("initialGame", wtf.initialGame.toString())

        val dataForLog = JSONObject()
        dataForLog.put("type", "promo")

        dataForLog.put("game", wtf.initialGame)
        dataForLog.put("platform", wtf.initialPlatform)
        dataForLog.put("initialSource", wtf.initialSource)

        sendDeepLinkInfo(dataForLog)
        // A nested checkToken call with no payload. When not signed in, it runs authRequired,
        // which sets auth, so the outer checkToken skips its own authRequired and the welcome
        // screen opens once. When signed in, body must be null here, since the outer call already
        // ruled out the notification branch, so the call reaches goToMain.
        checkToken(null)
    }

    /**
     * Central router. The else-if chain takes the first case that matches, so a notification body
     * beats any link, and a payload such as {"team_id":1,"clan_id":2} opens the team. A payload
     * with none of the known keys only shows a toast.
     */
    private fun checkToken(jData: JSONObject?) {

        // Only raises auth, never lowers it, so an earlier authRequired keeps it true even without
        // a token.
        if (localData.hasStringWithKey("token")) {
            auth = true
        }

        if (auth && body != null) {
            forwardFromNotification(body!!)
        } else if (jData != null && jData.has("team_id")) {
            parseTeamInvite(jData)
        } else if (jData != null && jData.has("clan_id")) {
            parseClanInvite(jData)
        } else if (jData != null && jData.has("tournament_id")) {
            parseTournamentInvite(jData)
        } else if (jData != null && jData.has("initial_platform")) {
            parseWtf(jData)
        } else if (jData != null && jData.has("post_id")) {
            parseNews(jData)
        } else if (jData != null) {
            Toast.makeText(App.applicationContext(), "Unsupport link", Toast.LENGTH_SHORT).show()
            // A user who is signed in still leaves the launcher. Anyone else falls through to
            // authRequired below.
            if (auth) goToMain()
        } else if (auth) {
            goToMain()
        }

        // Reads auth after routing, so a promo payload that already ran authRequired through its
        // own checkToken call does not open the welcome screen twice.
        if (!auth)
            authRequired()
    }

    /**
     * Logs the news link to both analytics services for every user, but only signed-in users are
     * sent to NewsActivity. The rest return, and checkToken then opens the welcome screen.
     */
    private fun parseNews(jData: JSONObject) {
        val id = jData.getInt("post_id")

        val dataForLog = JSONObject()
        dataForLog.put("type", "news")
        dataForLog.put("entityId", id)
        val observer = RepositoryObserver()
        observer.callDetach(observer.from(Common::class.java)
            .getNews(id),
            object : ResponseBehaviour<News> {
                override fun onSuccess(data: News) {
                    // The news response adds only a game to the log, with no platform.
                    dataForLog.put("game", data.game_id)
                    sendDeepLinkInfo(dataForLog)
                }

                override fun onError(error: MainError) {
                    sendDeepLinkInfo(dataForLog)
                }
            })


        val builder = ParametersBuilder()
        builder.param("post_id", id.toString())

        FirebaseAnalytics.getInstance(App.applicationContext())
            .logEvent("news_deeplink", builder.bundle)
        Amplitude.getInstance()
            .logEvent("news_deeplink", Utils.bundleToJson(builder.bundle))

        if (!auth)
            return

        val intent = Intent(this, NewsActivity::class.java)
        intent.putExtra("post_id", id)
        intent.flags = 0
        finishAfterTransition()
        startActivity(intent)
    }

    /**
     * Picks the event name from auth at the moment of the call. The entity lookups call this from
     * their callbacks, so the name reflects auth when the response arrives, which can be after
     * authRequired has set it to true.
     */
    private fun sendDeepLinkInfo(jData: JSONObject) {
        if (auth)
            Amplitude.getInstance().logEvent("deeplink_open", jData)
        else
            Amplitude.getInstance().logEvent("deeplink_first_open", jData)
    }

    /**
     * Turns a notification JSON body into redirect extras and opens RootActivity with the history
     * cleared. For example, MATCH_STATUS_CHANGED with tournamentId 5 and matchId 9 gives
     * tournament_id 5, match_id 9, redirect true and redirect_type MATCH_STATUS_CHANGED. A type
     * not listed here gets only the redirect fields.
     */
    private fun forwardFromNotification(body: String) {
        val gson = Gson()
        val bundle = Bundle()
        val mes = gson.fromJson(body, NotificationData::class.java)

        if (mes.messageType != null && (mes.messageType == "CHECKIN" || mes.messageType == "STARTED" || mes.messageType == "REGISTRATION_OPENED")) {
            // The tournament id, and the match id where it is used, must be present for these
            // types, because a null id makes the !! throw.
            bundle.putInt("tournament_id", mes.tournamentId!!)
        } else if (mes.messageType != null && (mes.messageType == "OPPONENT_JOINED" || mes.messageType == "MATCH_STATUS_CHANGED")) {
            bundle.putInt("tournament_id", mes.tournamentId!!)
            bundle.putInt("match_id", mes.matchId!!)
        } else if (mes.messageType != null && mes.messageType == "MESSAGE") {
            bundle.putInt("tournament_id", mes.tournamentId!!)
            bundle.putInt("match_id", mes.matchId!!)
        } else if (mes.messageType != null && (mes.messageType == "PROMO" || mes.messageType == "TOURNAMENT_MESSAGE")) {
            bundle.putInt("tournament_id", mes.tournamentId!!)
        } else if (mes.messageType != null && mes.messageType == "TEAM_MESSAGE") {
            bundle.putInt("team_id", mes.team_id)
            // Cancels any notification whose id equals the team id; the clan branch does the same
            // with the clan id.
            NotificationManagerCompat.from(this).cancel(mes.team_id)
        } else if (mes.messageType != null && mes.messageType == "CLAN_MESSAGE") {
            bundle.putInt("clan_id", mes.clan_id)
            NotificationManagerCompat.from(this).cancel(mes.clan_id)
        }
        // messageType must be non-null here, or the !! throws.
        val redirect = mes.messageType!!
        bundle.putBoolean("redirect", true)
        bundle.putString("redirect_type", redirect)

        router.forwardClearHistoryWithBundle(RootActivity::class.java, bundle)
        Amplitude.getInstance().logEvent("notification_open")
    }

    /**
     * Sets auth before leaving, so when the user returns and onStart runs again, initStart goes
     * straight to goToMain. The welcome screen opens after 300 ms with a shared-element transition
     * on the logo view, matched by the name "logo".
     */
    private fun authRequired() {
        auth = true
        val registerActivity = Intent(this, WelcomeActivity::class.java)

        val options = ActivityOptions.makeSceneTransitionAnimation(this,
            Pair<View, String>(
                findViewById<ImageView>(R.id.logo),
                "logo"
            )
        )
        Handler().postDelayed({ startActivity(registerActivity, options.toBundle()) }, 300)
    }

    /**
     * Sets the stored user id as the analytics identity in Firebase and Amplitude, skipping this
     * when myUserId is -1, and then continues the launch.
     */
    private fun goToMain() {
        val data = App.mainComponent.localData()

        if (data.myUserId != -1) {
            FirebaseAnalytics.getInstance(this)
                .setUserId(data.myUserId.toString())
            Amplitude.getInstance().userId = data.myUserId.toString()
        }
        continueLaunch()
    }

    private fun continueLaunch() {
        checkCentrifugo()
    }

    /**
     * Without a stored token_centrifugo, it asks CentrifugoConnect to reload one and waits for the
     * result. Success and error both continue to toHome, so a failed reload does not block the
     * launch.
     */
    private fun checkCentrifugo() {
        if (!localData.hasStringWithKey("token_centrifugo")) {
            CentrifugoConnect.reloadToken(object : ResponseBehaviour<String> {
                override fun onSuccess(data: String) {
                    toHome()
                }

                override fun onError(error: MainError) {
                    toHome()
                }
            })
        } else {
            toHome()
        }
    }

    /**
     * Records the translation experiment flag, then checks the launching intent for a plain view
     * link. A matched tournament link opens RootActivity at once with a PROMO redirect; otherwise
     * RootActivity opens after a 100 ms delay.
     */
    private fun toHome() {
        // Translation experiment flag: network or profile country match combined with a uk/ru locale
        val isUkr = try {
            val telephonyManager =
                App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            (telephonyManager.networkCountryIso == "ua" && (App.instance.resources.configuration.locale.language == "uk" || App.instance.resources.configuration.locale.language == "ru")) ||
                (App.mainComponent.localData().country.id == Const.UKRAINE && (App.instance.resources.configuration.locale.language == "uk" || App.instance.resources.configuration.locale.language == "ru"))
        } catch (ex: Exception) {
            (App.mainComponent.localData().country.id == Const.UKRAINE && (App.instance.resources.configuration.locale.language == "uk" || App.instance.resources.configuration.locale.language == "ru"))
        }
        FirebaseAnalytics.getInstance(this)
            .setUserProperty("Experiment_Translation ", isUkr.toString())
        val identify =
            Identify().add("Experiment_Translation ", isUkr.toString())
        Amplitude.getInstance().identify(identify)

        try {
            if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
                val appLinkData = intent.data
                // Links carrying this marker take the tournament id from the t query parameter. A
                // missing or non-numeric t throws, and the outer catch opens RootActivity without
                // a redirect.
                if (appLinkData!!.toString().contains("3cLUiv6?t=")) {
                    val bundle = Bundle()

                    bundle.putInt("tournament_id", Integer.parseInt(appLinkData.getQueryParameter("t")!!))
                    bundle.putBoolean("redirect", true)
                    bundle.putString("redirect_type", "PROMO")

                    router.forwardClearHistoryWithBundle(RootActivity::class.java, bundle)

                    overideFinish()
                    return
                } else {
                    // Matches any URL with a /tournament/ segment; for example, a path ending in
                    // /tournament/42/ gives 42 as group 1. The group also accepts letters and
                    // dashes, but parseInt then throws, and the outer catch opens RootActivity
                    // without the tournament.
                    val regex = Pattern.compile(".*\\/tournament\\/([a-zA-Z0-9-]+)(\\/?).*")
                    val matcher = regex.matcher(appLinkData.toString())
                    if (matcher.matches()) {
                        val bundle = Bundle()
                        bundle.putInt("tournament_id", Integer.parseInt(matcher.group(1)!!))
                        bundle.putBoolean("redirect", true)
                        bundle.putString("redirect_type", "PROMO")

                        router.forwardClearHistoryWithBundle(RootActivity::class.java, bundle)

                        overideFinish()
                        return
                    }
                }
            }
            Handler().postDelayed({
                                      router.forwardClearHistory(RootActivity::class.java)
                                      overideFinish()
                                  }, 100)
        } catch (ex: Exception) {
            // Any exception above still ends on RootActivity with the history cleared, so the
            // launcher does not stay on screen.
            router.forwardClearHistory(RootActivity::class.java)
            overideFinish()
        }
    }

    /**
     * Finishes the launcher once any shared-element transition ends, passing bottom_hide_a as the
     * enter animation and nothing as the exit animation.
     */
    private fun overideFinish() {
        finishAfterTransition()

        overridePendingTransition(R.anim.bottom_hide_a, R.anim.nothing)
    }
}
