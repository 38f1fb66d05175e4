/*
 * Drives a tournament details screen: it loads one tournament, turns it into a view model and
 * pushes status-dependent state to TournamentDetailsView. Subclasses supply the request through
 * callRepository and the join, leave and check-in actions. The base loads through
 * getRepositoryObserver with itself as the ResponseBehaviour, so each response reaches
 * initByTournament, which also subscribes to a live channel whose messages trigger another load.
 * One CountDownTimer counts down to registration close and is cancelled whenever the countdown is
 * declared over or the screen is destroyed. It also sends analytics events and keeps push topic
 * subscriptions in step with a local cache.
 */
package gg.cyvavio.app.ui.tournament.details

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.messaging.FirebaseMessaging

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SingleLiveCall
import gg.cyvavio.app.domain.repository.RuleRepository
import gg.cyvavio.app.domain.repository.TournamentDetailsRepository
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.ChannelListener
import gg.cyvavio.app.model.TournamentLoader
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentStatus
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.TournamentDetailsViewModel
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Time

import io.github.centrifugal.centrifuge.JoinEvent
import io.github.centrifugal.centrifuge.LeaveEvent
import io.github.centrifugal.centrifuge.SubscribeErrorEvent
import io.github.centrifugal.centrifuge.SubscribeSuccessEvent
import io.github.centrifugal.centrifuge.Subscription
import io.github.centrifugal.centrifuge.UnsubscribeEvent
import io.reactivex.Single

import java.util.Date

/**
 * V is the participant entity type the subclass's response carries; the presenter is its own
 * response callback for the details request.
 */
abstract class BaseTournamentPresenter<V : BaseParticipantEntity>(view: TournamentDetailsView, id: Int = 0) :
    BaseStatePresenter<TournamentDetailsView>(view),
    ResponseBehaviour<TournamentDetailsResponse<out V>> {

    /**
     * Set only by initByTournament; nearly every method reads it without a check, so calling them
     * before the first successful load throws UninitializedPropertyAccessException.
     */
    lateinit var tournament: TournamentDetailsResponse<out V>
    protected lateinit var model: TournamentDetailsViewModel
    /**
     * Starts from the constructor argument and is replaced by the loaded tournament's id; while it
     * is 0, loadTournamentDetails sends no request.
     */
    protected var id: Int = id
    /**
     * Becomes true after the first tournament_view event, so that event is logged at most once per
     * presenter instance.
     */
    private var eventSend = false
    /**
     * Created with getView() at construction time, so the connection is tied to the view passed to
     * the constructor.
     */
    protected var centrifugoConnect: CentrifugoConnect = CentrifugoConnect(getView())
    /**
     * Holds the latest registration countdown; every place that touches it checks isInitialized
     * first, because it stays unset until updateTimeToRegistrationClosed runs.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Read from tournament on each access and null when the user has no participant entry.
     */
    val me: V?
    get() = tournament.participant
    /**
     * One-shot signal; only observers attached in onSubscribe receive it, and each call() triggers
     * navigation once.
     */
    private val navigateToCRTooltip = SingleLiveCall()

    /**
     * Shows the loading state before the request; with id 0 nothing is requested afterwards.
     */
    override fun onFirstStart() {
        super.onFirstStart()
        view.showLoading()
        loadTournamentDetails()
    }

    /**
     * Binds the tooltip signal to the lifecycle owner so navigation is delivered only while that
     * owner is active.
     */
    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)
        navigateToCRTooltip.observe(owner) {
            view.navigateToCRTooltip()
        }
    }

    /**
     * Runs on every successful load, including reloads triggered by channel messages, so
     * subscribeOnStatus is called again each time.
     */
    open fun initByTournament(newTournament: TournamentDetailsResponse<out V>) {
        tournament = newTournament
        // Assigned before subscribeOnStatus, which builds its channel name from id.
        id = newTournament.id
        // The converter's result is cast back to TournamentDetailsViewModel; any other returned
        // type would throw ClassCastException.
        model = TournamentListConverter().convertToModel(TournamentDetailsViewModel(), tournament) as TournamentDetailsViewModel
        // A null chatLink becomes the text "null", since toString() on a null reference in Kotlin
        // returns that string.
        model.tournamentChatLink = tournament.chatLink.toString()
        // Text after the dashes separator is hidden until check-in; for "Rules----------login" the
        // user sees "Rules", a newline and the uppercased after-check-in notice.
        if ((tournament.description ?: "").contains("----------")) {
            if (tournament.isCheckined) {
                model.description = tournament.description ?: ""
            } else {
                // description is non-null here because only a non-null description can contain the
                // separator.
                val substringCredentials = tournament
                    .description!!
                    .substring(0, tournament.description!!.indexOf("----------"))
                val creedentialsAfterCheckin = App.instance.getString(R.string.server_credentials_after_checkin).toUpperCase()
                model.description = substringCredentials + "\n" + creedentialsAfterCheckin
            }
        } else {
            model.description = tournament.description ?: ""

        }
        subscribeOnStatus()
    }

    /**
     * Loads the rule named by tournament.ruleId; a null rule only hides progress, and content
     * without "<html>" is wrapped in html and body tags before display.
     */
    fun getRules() {
        view.progress(true)
        compat(RuleRepository())
            .onSuccessCallback {
                if (it.rule != null) {
                    if (it.rule!!.content!!.contains("<html>")) {
                        view.onGetRules(it.rule!!.content.toString())
                    } else {
                        view.onGetRules("<html><body>" + it.rule!!.content + "</body></html>")
                    }

                }
                view.progress(false)
            }
            .onFailCallback {
                view.showError(it)
                view.progress(false)
            }.request(tournament.ruleId)
    }

    /**
     * Gives an empty string rather than null when the tournament has no chat link.
     */
    fun getSupportLink(): String {
        return tournament.chatLink ?: ""
    }


    /**
     * Same path as the first start: show loading, then request again.
     */
    fun onRetry() {
        view.showLoading()
        loadTournamentDetails()
    }

    override fun onSuccess(data: TournamentDetailsResponse<out V>) {
        initByTournament(data)
    }

    /**
     * Request failures only reach the view; the tournament state is left as it was.
     */
    override fun onError(error: MainError) = view.showError(error)

    /**
     * getRepositoryObserver().call sends the subclass request and returns to onSuccess or onError.
     */
    fun loadTournamentDetails() {
        if (id != 0)
            getRepositoryObserver().call(callRepository(), this)
    }

    /**
     * Picks one of four icons: bracket icons for bracket-compatible types, leaderboard icons
     * otherwise, each in an enabled and a disabled form, and stores the choice in the model.
     */
    fun enableBracket(enable: Boolean) {
        if (tournament.type.isBracketCompat()) {
            model.bracketIcon = if (enable) R.drawable.ic_brackets
            else R.drawable.ic_brackets_disabled
            view.enableBracket(enable, model.bracketIcon)
        } else {
            model.bracketIcon = if (enable) R.drawable.ic_brackets_lb
            else R.drawable.ic_brackets_lb_disabled
            view.enableBracket(enable, model.bracketIcon)
        }
    }

    /**
     * Sets participant UI from the participant's status; started is forwarded for "active" and
     * unknown statuses, but "registered" always reports not started and not allowed to join.
     */
    protected fun isParticipant(started: Boolean) {
        if (tournament.isJoined) {
            when (tournament.participant!!.status) {
                "winner", "defeated" -> {
                    // A "defeated" participant in a type where isBracketCompat() is false gets the
                    // not-enough-spot notice instead of a score; winners always get their score.
                    if (tournament.type.isBracketCompat() || tournament.participant!!.status != "defeated")
                        view.setMyScore(
                            true,
                            tournament.participant!!.tournamentPosition,
                            tournament.participant!!.earnedPoints,
                            tournament.type == TournamentType.CHALLENGE
                        )
                    else
                        view.showInfoNotEnoughSpot(true)
                    view.showChat(tournament.chatRoom != null)
                }
                "registered" -> {
                    view.onTournamentStarted(false)
                    view.onNotAllowedToJoin()
                    view.showChat(tournament.chatRoom != null)
                }
                "active" -> {
                    view.onTournamentStarted(started)
                    view.showChat(tournament.chatRoom != null)
                }
                else -> {
                    view.onTournamentStarted(started)
                }
            }
        } else {
            // Users who have not joined see neither the join option nor the chat.
            view.onNotAllowedToJoin()
            view.showChat(false)
        }
    }

    /**
     * "active" means checked in and ends the countdown; "registered" opens check-in; any other
     * participant status makes no view call.
     */
    protected fun checkIfCheckedIn() {
        if (tournament.isJoined) {
            when (tournament.participant!!.status) {
                "active" -> {
                    view.onTournamentStarted(false)
                    view.showCheckInMessage(false)
                    hideTimer()
                    view.isChekined(true)
                }
                "registered" -> {
                    view.onCheckInStarted(true)
                    view.isChekined(false)
                }
            }
        } else {
            view.notRegistered()
        }
    }

    /**
     * Shows the final score only when isActive reports a status that has results.
     */
    protected fun checkResult() {
        if (isActive()) view.setMyScore(
            true,
            tournament.participant!!.tournamentPosition,
            tournament.participant!!.earnedPoints,
            tournament.type == TournamentType.CHALLENGE
        )
    }

    /**
     * A null participant or status gives false, since null matches none of the three statuses.
     */
    fun isActive(): Boolean = tournament.participant?.status.let {
        return@let it == "active" || it == "defeated" || it == "winner"
    }

    /**
     * A user who has not joined sees the join block, unless the status compares above
     * REGISTRATION_CLOSED, in which case the joined block is shown instead.
     */
    protected fun checkIfJoined(model: TournamentListModel) {

        if (tournament.isJoined) {
            model.staticDetailedBlockVisibility = View.VISIBLE
            model.joinedBlockVisibility = View.VISIBLE
            model.leftBlockVisibility = View.INVISIBLE
        } else {
            model.staticDetailedBlockVisibility = View.VISIBLE
            model.leftBlockVisibility = View.VISIBLE
            model.joinedBlockVisibility = View.INVISIBLE
            if (tournament.status > TournamentStatus.REGISTRATION_CLOSED) {
                model.joinedBlockVisibility = View.VISIBLE
                model.leftBlockVisibility = View.INVISIBLE
            }
        }
        // Ends the loading progress only after the visibility fields are set.
        view.onGetTournament(model)
        view.progress(false)


    }

    /**
     * Maps tournament.status onto the view: the bracket is disabled before the start and enabled
     * from STARTED on, and the countdown runs only for users who can still register.
     */
    protected fun setStatus(model: TournamentListModel) {
        view.setStatus(tournament.status.name)
        when (tournament.status) {
            TournamentStatus.OPENED -> {
                enableBracket(false)
                if (tournament.isJoined) {
                    hideTimer()
                    view.showChat(tournament.chatRoom != null)
                    view.isChekined(false)
                    view.onCheckInStarted(false)

                    view.showBeforeCheckInMessage(true, tournament.checkinTime)

                } else {
                    // Restarts the countdown so a user who has not joined sees time left to
                    // register.
                    updateTimeToRegistrationClosed(model)
                    view.showBeforeCheckInMessage(false)
                    view.notRegistered()

                }
            }
            TournamentStatus.REGISTRATION_OPENED -> {
                enableBracket(false)
                if (tournament.isJoined) {
                    view.showChat(tournament.chatRoom != null)
                    hideTimer()
                    view.showBeforeCheckInMessage(true)
                    view.isChekined(false)
                    view.onCheckInStarted(false)
                    // For a joined challenge, the check-in state is applied over the defaults set
                    // just above.
                    if (tournament.type == TournamentType.CHALLENGE) checkIfCheckedIn()
                } else {
                    updateTimeToRegistrationClosed(model)
                    view.showBeforeCheckInMessage(true, tournament.checkinTime)
                    view.notRegistered()

                }
            }
            TournamentStatus.CHECKIN -> {
                if (tournament.isJoined) {
                    view.showChat(tournament.chatRoom != null)
                    hideTimer()
                    view.showBeforeCheckInMessage(true)
                } else view.showBeforeCheckInMessage(false)
                // During check-in the countdown restarts for joined and non-joined users alike.
                updateTimeToRegistrationClosed(model)
                enableBracket(false)
                checkIfCheckedIn()
            }
            TournamentStatus.REGISTRATION_CLOSED -> {
                enableBracket(false)
                view.enabledRegistration(false)
                hideTimer()
                if (tournament.type != TournamentType.CHALLENGE) view.onRegistrationClosed()
                if (tournament.type == TournamentType.CHALLENGE && !tournament.isJoined)
                    // A challenge the user has not joined goes to checkIfCheckedIn, which then
                    // calls notRegistered; every other case shows participant state as not
                    // started.
                    checkIfCheckedIn() else isParticipant(false)
            }
            TournamentStatus.STARTED -> {
                // Cancels any countdown and tells the view the registration time is over.
                onTimeToRegistrationClosed("", true)
                enableBracket(true)
                view.showCheckInMessage(false)
                if (tournament.type != TournamentType.CHALLENGE) view.onRegistrationClosed()
                if (tournament.type == TournamentType.CHALLENGE && !tournament.isJoined)
                    checkIfCheckedIn() else isParticipant(true)
            }
            TournamentStatus.IN_PROGRESS -> {
                enableBracket(true)
                onTimeToRegistrationClosed("", true)
                if (tournament.type != TournamentType.CHALLENGE) view.onRegistrationClosed()
                if (tournament.type == TournamentType.CHALLENGE && !tournament.isJoined)
                    checkIfCheckedIn() else isParticipant(true)
            }
            TournamentStatus.PENDING -> {
                enableBracket(true)
                onTimeToRegistrationClosed("", true)
                // PENDING closes registration for every tournament type, without the challenge
                // exception used above.
                view.onRegistrationClosed()
                isParticipant(false)
            }
            TournamentStatus.FINISHED -> {
                enableBracket(true)
                onTimeToRegistrationClosed("", true)
                view.onTournamentFinish()
                // Finished or closed tournaments show results only to users who joined.
                if (tournament.isJoined) checkResult()
            }
            TournamentStatus.CLOSED -> {
                enableBracket(true)
                onTimeToRegistrationClosed("", true)
                view.onTournamentFinish()
                if (tournament.isJoined) checkResult()
            }
            else -> {
            }
        }
    }

    /**
     * For "tournament_view" it adds actual and participant parameters the first time and returns
     * on later calls; for example, a FINISHED tournament logs actual "false".
     */
    fun sendAnalytics(event: String) {
        var bundle = ParametersBuilder()
        if (event == "tournament_view" && !eventSend) {
            if (tournament.status == TournamentStatus.FINISHED)
                bundle.param("actual", "false")
            else bundle.param("actual", "true")
            bundle.param("participant", (tournament.participant != null).toString())
            eventSend = true
        } else if (event == "tournament_view" && eventSend) return

        if (event == "check_in") {
            // Adds 1 to the check-ins user property; played_first_time is set once and the local
            // flag cleared, so it is written only on the first check-in.
            var identify: Identify = Identify().add("check-ins", 1)
            if (localData.played_first_time) {
                localData.played_first_time = false
                identify.setOnce("played_first_time", Date().toString())
            }
            Amplitude.getInstance().identify(identify)
            AppEventsLogger.newLogger(App.instance).logEvent("fb_mobile_tutorial_completion")
        } else if (event == "registered") {
            var identify: Identify = Identify().add("registrations", 1)
            Amplitude.getInstance().identify(identify)
            AppEventsLogger.newLogger(App.instance).logEvent("fb_mobile_content_view")
        }
        // Shared parameters are added for every event and the same bundle goes to both Firebase
        // and Amplitude.
        bundle.param("tournament_type", tournament.type.name.toLowerCase())
        bundle.param("participation_type", tournament.matchType.name.toLowerCase())
        bundle.param("tournament", tournament.id.toString())
        bundle.param("platform", tournament.platformId.toString())
        bundle.param("game", tournament.gameId.toString())
        bundle.param("sponsored", tournament.isSponsored.toString())
        FirebaseAnalytics.getInstance(App.applicationContext()).logEvent(event, bundle.bundle)
        Amplitude.getInstance().logEvent(event, Utils.bundleToJson(bundle.bundle))
    }

    /**
     * Logs a screen event with its own parameter set; unlike the one-argument overload it has no
     * once-only guard.
     */
    fun sendAnalytics(event: String, screen_type: String) {
        var bundle = ParametersBuilder()
        bundle.param("screen_type", screen_type)
        bundle.param("platform", tournament.platformId.toString())
        bundle.param("game", tournament.gameId.toString())
        bundle.param("participant", (tournament.participant != null).toString())
        FirebaseAnalytics.getInstance(App.applicationContext()).logEvent(event, bundle.bundle)
        Amplitude.getInstance().logEvent(event, Utils.bundleToJson(bundle.bundle))
    }

    fun getTournamentId(): Int = id

    /**
     * Bracket-compatible types open a public bracket page built from the tournament id; other
     * types navigate to the leaderboard.
     */
    fun getBracketLink() {
        if (tournament.type.isBracketCompat()) {
            view.onGetBracketLink(
                if ("defaults" == "clone")
                    "https://tournaments.dev-host.example/tournaments/" + getTournamentId() + "/public-brackets"
                else
                    "https://tournaments.prod-host.example/tournaments/" + getTournamentId() + "/public-brackets"
            )
        } else {
            view.navigateToLeaderboard(tournament.id, tournament.type)
        }
    }

    abstract fun callRepository(): Single<out TournamentDetailsResponse<out V>>
    abstract fun join()
    abstract fun join(password: String)
    abstract fun leave()
    abstract fun checkIn()

    /**
     * Cancels the countdown only when over is true; with over false it just forwards the text.
     */
    fun onTimeToRegistrationClosed(time: String, over: Boolean) {
        if (over && ::timer.isInitialized) timer.cancel()
        view.onTimeToRegistrationClosed(time, over)
    }

    /**
     * Cancels any previous countdown first so that only one timer updates the view.
     */
    protected fun updateTimeToRegistrationClosed(model: TournamentListModel) {
        if (::timer.isInitialized) timer.cancel()
        var start: Long = Time.getTournamentStartsIn(tournament.startedAt.toString())
        // Treats registerTimeout as minutes: a delayed tournament with 15 ends the countdown
        // 900,000 ms earlier.
        if (tournament.isDelay) start -= (tournament.registerTimeout * 60 * 1000)

        // Ticks each second; a start of zero or less makes the Android CountDownTimer call
        // onFinish at once.
        timer = object : CountDownTimer(start, 1000) {
            override fun onFinish() {
                view.onTimeToRegistrationClosed("", true)
            }

            override fun onTick(millis: Long) {
                view.onTimeToRegistrationClosed(Time.longToTime(millis), false)
            }

        }
        timer.start()

    }

    @Deprecated("use the base method")
    abstract fun getGameName() : String
    @Deprecated("use the base method")
    abstract fun getPlatformName() : String

    override fun onInit() {}

    abstract fun getTournamentStartTime(): String

    /**
     * Listens on channel "tournament.<id>"; message content is only logged, and every message
     * reloads the whole tournament.
     */
    fun subscribeOnStatus() {
        centrifugoConnect.subscribe(
            "tournament.$id",
            object : ChannelListener() {
                override fun onMessageReceive(sub: Subscription, data: String) {
                    LogApp.e("webSocketsReceive", data)
                    // The reload is posted to the main looper 1100 ms after each message, so it
                    // runs on the main thread.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.postDelayed({
                        loadTournamentDetails()
                    }, 1100)
                }

                override fun onJoin(sub: Subscription?, event: JoinEvent?) {
                    super.onJoin(sub, event)
                    LogApp.e("webSocketsReceive", "onJoin to " + sub?.channel)
                }

                override fun onLeave(sub: Subscription?, event: LeaveEvent?) {
                    super.onLeave(sub, event)
                    LogApp.e("webSocketsReceive", "onLeave  " + sub?.channel)
                }

                override fun onSubscribeSuccess(sub: Subscription, event: SubscribeSuccessEvent?) {
                    LogApp.e("webSocketsReceive", "subscribed to " + sub.channel)
                }

                override fun onSubscribeError(sub: Subscription?, event: SubscribeErrorEvent?) {
                    LogApp.e("webSocketsReceive", "  Error Subscribe to " + sub?.channel)
                }

                override fun onUnsubscribe(sub: Subscription?, event: UnsubscribeEvent?) {
                    super.onUnsubscribe(sub, event)
                    LogApp.e("webSocketsReceive", "onUnsubscribe from " + sub?.channel)
                }
            }
        )
    }

    /**
     * Same as onTimeToRegistrationClosed("", true): cancels the countdown and marks it over.
     */
    fun hideTimer() {

        if (::timer.isInitialized) timer.cancel()
        view.onTimeToRegistrationClosed("", true)
    }

    /**
     * Falls back to the title when the deeplink is null or blank.
     */
    fun getDeeplink(): String {
        return if (tournament.deeplink.isNullOrBlank()) tournament.title
        else tournament.deeplink!!
    }


    /**
     * Cancels the countdown before the base teardown so no tick reaches the view afterwards.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (::timer.isInitialized) timer.cancel()
        super.onDestroy(owner)
    }

    /**
     * Caches the topic key with an expiry of start time plus 10,800,000 ms (three hours), then
     * subscribes to the matching messaging topic; startedAt must be non-null.
     */
    fun subscribeRegistration() {
        val userTopicsModel = localData.getSafeCacheModel(UserTopics::class.java)
        userTopicsModel.topicsShortLived.put(
            ("delayed_tournament_$id"),
            Time.getDate(tournament.startedAt!!).getTime() + 60 * 60 * 1000 * 3
        )
        localData.setCacheModel(userTopicsModel)
        view.isSubscribe()
        FirebaseMessaging.getInstance()
            .subscribeToTopic(("delayed_tournament_$id"))

    }

    /**
     * Reverses subscribeRegistration: drops the cached key, leaves the topic and shows the
     * not-registered state.
     */
    fun unsubscribeRegistration() {
        val userTopicsModel = localData.getSafeCacheModel(UserTopics::class.java)
        userTopicsModel.topicsShortLived.remove(("delayed_tournament_$id"))
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("delayed_tournament_$id"))
        localData.setCacheModel(userTopicsModel)
        view.notRegistered()
    }

    /**
     * Both reports and re-syncs: if the cache holds the key it subscribes to the topic again,
     * otherwise it unsubscribes, on every call.
     */
    fun checkIfSubscribe(): Boolean {
        val userTopicsModel = localData.getSafeCacheModel(UserTopics::class.java)
        return if (userTopicsModel.topicsShortLived.containsKey(("delayed_tournament_$id"))) {
            FirebaseMessaging.getInstance()
                .subscribeToTopic(("delayed_tournament_$id"))
            true
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(("delayed_tournament_$id"))
            false
        }
    }

    /**
     * Chains two requests: game profiles for myId, then favourite games for localData.myUserId;
     * either failure goes to showError.
     */
    fun requestAddPsnId() {
        getRepositoryObserver().call(
            getRepositoryObserver().from(User::class.java).getGameProfiles(myId),
            object : ResponseBehaviour<GameProfiles> {
                override fun onSuccess(gameProfile: GameProfiles) {
                    getRepositoryObserver().call(
                        getRepositoryObserver().from(User::class.java)
                            .getFavGame(localData.myUserId),
                        object : ResponseBehaviour<List<Game>> {
                            override fun onSuccess(favGame: List<Game>) {
                                val gamesStore =
                                    App.getMainComponent().localData().getCacheModel(
                                        GamesStore::class.java
                                    )
                                // The tournament's game must exist in the cached GamesStore; if it
                                // does not, editing stops with an error.
                                if (gamesStore?.find(tournament.gameId) == null) {
                                    view.showError("Not found game")
                                } else
                                    view.navigateToGameProfileEdit(
                                        favGame, gamesStore?.find(
                                            tournament.gameId
                                        )!!, gameProfile.data
                                    )
                            }

                            override fun onError(error: MainError) {
                                view.showError(error)
                            }
                        })
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }

            })
    }

    /**
     * Inviting runs the subclass's join() with no password.
     */
    fun invite() {
        join()
    }

    /**
     * A null chatRoom is passed as the text "null" because of toString().
     */
    fun onChatClick() {
        view.navigateChat(
            tournament.chatRoom.toString(), ChatType.TOURNAMENT_CHAT, id,
            tournament.title, tournament.image
        )
    }

    /**
     * Goes through the one-shot signal so the navigation runs on the observer bound in
     * onSubscribe.
     */
    fun showCRTooltip() {
        navigateToCRTooltip.call()
    }

    companion object {
        /**
         * Loads a tournament by id without a presenter instance; an exception from
         * onTournamentLoaded is shown as info, and one from showError is caught and dropped.
         */
        fun getUnknownTournament(id: Int, view : TournamentLoader) {
           TournamentDetailsRepository()
               .onSuccessCallback {
                   try {
                       view.onTournamentLoaded(it)
                   } catch (ex: Exception) {
                       view.showInfo(ex.toString())
                   }
               }
               .onFailCallback{
                   try {
                       view.showError(it)
                   } catch (ex: Exception) {
                   }
               }
               .request(id)
        }
    }
}
