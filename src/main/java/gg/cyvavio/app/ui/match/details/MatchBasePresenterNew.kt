/*
 * Drives a tournament match screen: subclasses fetch data in loadMatch and pass it to findMyMatch
 * or handlerRobinMatch, which choose the match to show, subscribe to its Centrifugo channels,
 * build a MatchViewModel and request submitted scores. Timer, scores, images, model and navigation
 * events live in LiveData fields that onSubscribe forwards to the view. Channel pushes and
 * expiring countdowns both end in getMatch, so every server change is picked up through a full
 * reload. The prevMatch flag, set by the channel listener and consumed by checkWinnerOrNot,
 * decides whether a round result page opens after that reload.
 */
package gg.cyvavio.app.ui.match.details

import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.SingleLiveCall
import gg.cyvavio.app.domain.base.SingleLiveEvent
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.domain.repository.SubmittedImagesRepository
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.ChannelListener
import gg.cyvavio.app.model.response.ClashRoyaleMatchStatus
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.matches.Match
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.RobinMatch
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.MatchViewModel
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.CacheStoreUtils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.Time
import io.github.centrifugal.centrifuge.Subscription
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class MatchBasePresenterNew<T : BaseParticipantEntity>(
    view: MatchViewNew, val tournament: TournamentDetailsResponse<T>
) : BaseStatePresenter<MatchViewNew>(view) {

    /**
     * Minutes-to-milliseconds factor for startCounterTo; it is an Int, so duration times this
     * value is computed in Int before it is added to the Long start time.
     */
    private val MILLIS_IN_MINUT = 60000

    protected val tournamentId: Int = tournament.id

    /**
     * Set by the channel listener when a pushed status is FINISHED; checkWinnerOrNot reads it and
     * resets it to false, so each push yields at most one round result page.
     */
    protected var prevMatch = false

    /**
     * Null until findMyMatch or handlerRobinMatch runs; getMatchStatus, getRound and several click
     * handlers use !! on it and throw if called earlier.
     */
    private var currentMatch: Match<out T>? = null
    /**
     * Asserted non-null, so constructing this presenter for a tournament without a participant
     * throws immediately.
     */
    protected val participant: T = tournament.participant!!
    /**
     * Says which side of a "first:second" result string belongs to this participant; updateResult
     * and onSentScore both read it.
     */
    protected var currentPlayerIsFirst: Boolean = false
    protected var nextMatchId: Int = 0

    /**
     * The one active countdown; startTimer, countDownTimer and pendingCalculator each cancel it
     * before replacing it.
     */
    protected var pendingTimer: CountDownTimer? = null

    protected var startTime: String = ""
    /**
     * String form of match.startedAt written by convertToViewModel and parsed by the Time helpers
     * in countDownTimer, pendingCalculator and getMatchStartTimes.
     */
    protected var matchStartTime: String = ""

    protected var centrifugoConnect = CentrifugoConnect(view)

    /**
     * Remaining milliseconds of the active countdown; -1 is written whenever no countdown should
     * be shown.
     */
    internal val timerTime = MutableLiveData<Long>()
    private val myScore = MutableLiveData<Int>()
    private val opponentScore = MutableLiveData<Int>()
    private val images = ListLiveData<String>()

    protected val modelLive: MutableLiveData<MatchViewModel> = MutableLiveData()
    protected val navigateToRoundWinnerPage = SingleLiveEvent<Boolean>()
    protected val navigateToRoundDrawPage = SingleLiveCall()
    protected val navigateToTeamPage = SingleLiveEvent<Int>()
    protected val navigateToSetScore = SingleLiveCall()

    /**
     * Blocks a second report request while one started by userReturnToApp is still pending; both
     * callbacks clear it.
     */
    private var waitResult = false

    /**
     * The same listener instance is registered for every channel in subscribeOnMatch, so messages
     * from all of them land here.
     */
    val channelListener = object : ChannelListener() {
        override fun onMessageReceive(sub: Subscription, data: String) {
            LogApp.e("webSocketsReceive", "channelListener from " + sub.channel + "\t " + data)
            try {
                // Absent keys yield default values that match none of the checks; malformed JSON
                // is swallowed so the reload below still runs.
                JSONObject(data).also {
                    if (it.optString("status") == "FINISHED") {
                        prevMatch = true
                    }
                    // Only stage 2 is copied, and only when tournament.rr exists; after that
                    // currentIsRobin returns false, moving the screen out of group-stage handling.
                    if (it.optInt("stage") == 2) {
                        tournament.rr?.stage = it.optInt("stage")
                    }
                    // The winner is written onto the shown match before the reload, so score
                    // filtering in getMyResult can already use it.
                    if (it.has("winner_id")) {
                        currentMatch?.winnerId = it.getInt("winner_id")
                    }
                }
            } catch (e: Exception) {
            }

            try {
                // delay emits on RxJava's computation scheduler regardless of the earlier
                // observeOn, so getMatch is posted back onto the main looper, where LiveData
                // setValue and the view calls are allowed.
                repositoryObserver.subscribe(Completable.complete().observeOn(AndroidSchedulers.mainThread()).delay(1, TimeUnit.SECONDS).doOnComplete {
                    Handler(Looper.getMainLooper()).postDelayed({ getMatch() }, 10)
                }.subscribe())
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("Non crash fix#151458850, state = $currentState")
            }
        }
    }


    abstract fun getPlayersCount(): Int
    abstract fun loadMatch()
    abstract fun getType(): MatchType
    abstract fun onChatClick(joinToVoice: Boolean = false)
    override fun onInit() {
    }

    /**
     * Besides building the model it records nextMatchId and matchStartTime as side effects. For
     * non-challenge tournaments gamesCount 3 gives "BEST OF 3"; challenges instead hide the
     * classic section and show the challenge one.
     */
    open fun convertToViewModel(match: Match<out T>): MatchViewModel {
        nextMatchId = match.nextMatchId
        return MatchViewModel().also { modelLive ->
            modelLive.gamesCount = match.gamesCount
            modelLive.challengeDescription = tournament.challengeDescription
            if (tournament.type != TournamentType.CHALLENGE) {
                modelLive.bestOf = "BEST OF " + modelLive.gamesCount
            } else {
                modelLive.classicVisibility = View.GONE
                modelLive.challengeVisibility = View.VISIBLE
            }
            modelLive.round = match.round.toString()
            modelLive.matchStatus = match.matchStatus
            modelLive.startTime = match.startedAt.toString()
            matchStartTime = modelLive.startTime
            modelLive.isGameExternal = match.isGameExternal
            modelLive.isFullParticipants = match.fullParticipants()
            modelLive.isNormalConflict = isNormalConflict(match)
            modelLive.gameMatchIDExternal = match.gameMatchIDExternal
            modelLive.clashRoyaleMatchStatus = match.externalGameMatchStatus
        }
    }

    /**
     * True only for CONFLICT status whose external status is neither CANCELLED nor CONFLICT; a
     * CONFLICT match with no external status counts as normal.
     */
    private fun isNormalConflict(match: Match<out T>): Boolean {
        if (match.matchStatus != MatchStatus.CONFLICT) {
            return false
        }
        return match.externalGameMatchStatus != ClashRoyaleMatchStatus.CANCELLED &&
            match.externalGameMatchStatus != ClashRoyaleMatchStatus.CONFLICT
    }

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)

        // Ticks are dropped until a match exists, because getMatchStatus would otherwise throw.
        timerTime.observe(owner) {
            if (currentMatch != null) {
                view.updateTime(Time.longToTime(it), this.getMatchStatus())
            }
        }

        navigateToRoundDrawPage.observe(owner, view::navigateToRoundDrawPage)
        navigateToRoundWinnerPage.observe(owner) {
            view.navigateToRoundWinnerScreen(it)
        }

        // Both score observers send both current values, so whichever side changes the view gets
        // the full pair; setting both in a row updates the view twice.
        myScore.observe(owner) {
            view.updateScore(
                myScore.value, opponentScore.value, currentMatch?.matchStatus == MatchStatus.CONFLICT, currentMatch?.getWinner() ?: 0, tournament.type == TournamentType.CHALLENGE
            )
        }
        opponentScore.observe(owner) {
            view.updateScore(
                myScore.value, opponentScore.value, currentMatch?.matchStatus == MatchStatus.CONFLICT, currentMatch?.getWinner() ?: 0, tournament.type == TournamentType.CHALLENGE
            )
        }

        navigateToTeamPage.observe(owner) { view.navigateToTeamPage(it) }
        // Round-robin tournaments outside group stage pass UNKNOWN as type. currentMatch and
        // modelLive.value must both be set before this event fires.
        navigateToSetScore.observe(owner) {
            view.navigateToScoreSelector(
                if (tournament.type.isRobin() && !currentIsRobin()) {
                    TournamentType.UNKNOWN
                } else tournament.type, tournamentId, currentMatch!!.id, myScore.value, opponentScore.value, images.value, modelLive.value!!.playerOneAvatar, modelLive.value!!.playerTwoAvatar, tournament.type.isRobin()
            )
        }
        images.observe(owner) { view.setImages(it) }

        // The participants block is shown when the match has all participants or the tournament is
        // a challenge; external-game status is pushed only for external games.
        modelLive.observe(owner) { viewModel ->
            view.setModel(viewModel, tournament.type, viewModel.isFullParticipants || tournament.type == TournamentType.CHALLENGE, tournament.type == TournamentType.ROBIN)
            if (viewModel.isGameExternal) {
                view.updateExternalGameStatus(
                    viewModel.isFullParticipants, viewModel.isNormalConflict, viewModel.clashRoyaleMatchStatus, viewModel.matchStatus, viewModel.gameMatchIDExternal)
            }
        }
    }

    /**
     * Remaining time is the start plus duration minutes minus now: started 10:00 with 30 minutes,
     * at 10:20 this gives 600000 ms; a result of zero or less makes startTimer show -1.
     */
    private fun startCounterTo(startedAt: Date, duration: Int) {
        startTimer(startedAt.time + duration * MILLIS_IN_MINUT - System.currentTimeMillis())
    }

    /**
     * A null match clears the field without touching the timer or subscriptions. Without
     * realStartedAt the current time is used, so the countdown runs the full duration from now.
     */
    private fun setCurrentMatch(match: Match<out T>?) {
        currentMatch = match
        if (match != null) {
            subscribeOnMatch(match)
            if (match.roundStarted()) {
                cancelTimer()
            } else {
                startCounterTo(match.realStartedAt ?: Date(), match.realDuration)
            }
        }
    }

    @Deprecated("use getCurretMatch", ReplaceWith("getCurrentMatch()!!"))
    fun getCurrebtMatch(): Match<out T> = currentMatch!!

    /**
     * The first start of the presenter triggers the initial load.
     */
    override fun onFirstStart() {
        Log.e("MatchSoloPresenterNew ", "onFirstStart getMatch")
        super.onFirstStart()
        getMatch()
    }

    /**
     * Cancelling here stops pending CountDownTimer callbacks from calling getMatch after the
     * screen is gone.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cancelTimer()
    }

    fun getCurrentMatch(): Match<out T>? = currentMatch

    /**
     * The previously shown match is refreshed from the new list and compared with the newest round
     * before switching to it, which is how round transitions open result pages.
     */
    fun findMyMatch(matches: List<Match<out T>>) {
        if (matches.isEmpty()) {
            setCurrentMatch(null)
            return
        }
        // sortedBy is stable, so among matches sharing the highest round the one listed last is
        // chosen.
        val lastMatch = matches.sortedBy { it.round }.lastOrNull()

        if (currentMatch != null) {
            // Searches from the end for the shown match id; when the id is absent currentMatch
            // becomes null and the following checkWinnerOrNot returns early.
            val currentMa = matches.listIterator(matches.size).let {
                while (it.hasPrevious()) {
                    val p = it.previous()
                    if (p.id == currentMatch!!.id) return@let p
                }
                return@let null
            }
            setCurrentMatch(currentMa)
        }
        checkWinnerOrNot(currentMatch, participant, lastMatch)
        val shownMatchId = currentMatch?.id

        // Cannot be null here, since the empty list returned above.
        setCurrentMatch(lastMatch!!)

        subscribeOnMatch(lastMatch)

        modelLive.value = convertToViewModel(currentMatch!!)

        // Runs a second check only when the view moved onto a finished final match. The first call
        // already reset prevMatch, so this one can navigate only on a defeated or winner status.
        if (currentMatch!!.isLast && getMatchStatus() == MatchStatus.FINISHED && shownMatchId != null && (shownMatchId != lastMatch.id))
            checkWinnerOrNot(currentMatch, participant, null)
        getMyResult()

    }

    /**
     * The incoming match is compared with the shown one before replacing it; when this participant
     * won the finished new match it is checked once more without a next match.
     */
    fun handlerRobinMatch(data: RobinMatch<*>) {
        checkWinnerOrNot(currentMatch, participant, data)
        setCurrentMatch(data as Match<out T>)

        if (currentMatch!!.winnerId == participant.participantId && getMatchStatus() == MatchStatus.FINISHED) {
            checkWinnerOrNot(currentMatch, participant, null)
        }

        subscribeOnMatch(data)

        modelLive.value = convertToViewModelRobin(convertToViewModel(currentMatch!!), data)
        getMyResult()
    }

    /**
     * Formats like "05.03, 14:30" for 5 March at 14:30, and hides the waiting text while the group
     * start text is shown.
     */
    private fun convertToViewModelRobin(viewModel: MatchViewModel, data: RobinMatch<*>): MatchViewModel {
        val sdf = SimpleDateFormat("dd.MM, HH:mm", Locale.CANADA)
        // Comparing with < relies on the declared order of MatchStatus. Every status before
        // STARTED with a known start time shows the group start text.
        val realStartedAt = data.realStartedAt
        if (data.matchStatus < MatchStatus.STARTED && realStartedAt != null) {

            viewModel.groupStartVisibility = View.VISIBLE
            viewModel.groupStartText = "YOUR GROUP WILL START PLAYING on ${sdf.format(realStartedAt)}"

            viewModel.waitingTextVisibility = View.GONE
        }
        return viewModel
    }

    /**
     * Creates a per-tournament marker file so playMatchClicked skips the pre-play alert on later
     * taps.
     */
    fun confirmRulesAndPlay() {
        CacheStoreUtils.createFileCache("tmfo_$tournamentId")
        view.navigateToGame(Uri.parse("https://link.clashroyale.com/"))
    }

    fun playMatchClicked() {
        if (!CacheStoreUtils.checkIfExistFileCache("tmfo_$tournamentId")) {
            // Reposting the unchanged model makes its observers redraw the view before the alert
            // appears.
            modelLive.postValue(modelLive.value)
            view.showPrePlayAlert(Uri.parse("https://link.clashroyale.com/"))
        } else {
            view.navigateToGame(Uri.parse("https://link.clashroyale.com/"))
        }
    }

    fun getTournamentId1(): Int {
        return tournamentId
    }

    fun getNextMatchId1(): Int {
        return nextMatchId
    }

    fun getMe(): BaseParticipantEntity {
        return participant
    }

    /**
     * Returns 0 when no match is set, which is what the request methods then receive.
     */
    fun getMatchId(): Int {
        return currentMatch?.id ?: 0
    }

    fun getRound(): Int {
        return currentMatch!!.round
    }

    fun checkHasOpponent(): Boolean {
        return currentMatch?.fullParticipants() ?: false
    }

    fun getMatchStartTimes(): String? {
        return Time.getTime(matchStartTime, "HH:mm")
    }

    /**
     * Each channel the match reports is subscribed with the shared channelListener.
     */
    private fun subscribeOnMatch(match: Match<*>) {
        val result = match.getChannels(tournamentId)
        for (s in result) {
            LogApp.e("subscribeOnMatch", "channel $s")
            centrifugoConnect.addSubscribe(s, channelListener)
        }

    }

    /**
     * Clash Royale games (GAME_CR) never count down and just show -1; otherwise the timer ticks
     * every second and reloads the match when it expires.
     */
    fun startTimer(difference: Long) {

        cancelTimer()

        if (getGameId() == Const.GAME_CR) {
            timerTime.value = -1L
            return
        }
        cancelTimer()

        if (difference <= 0L) {
            timerTime.value = -1L
            return
        }
        pendingTimer = object : CountDownTimer(difference, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                timerTime.value = millisUntilFinished
            }

            override fun onFinish() {
                timerTime.value = -1
                cancel()
                getMatch()
            }
        }.also { it.start() }
    }

    /**
     * Counts toward the time Time.getMinutesToStart derives from matchStartTime; its finish does
     * nothing, so unlike startTimer it triggers no reload.
     */
    fun countDownTimer() {
        if (getGameId() == Const.GAME_CR) {
            cancelTimer()
            return
        }

        val milliseconds: Long = Time.getMinutesToStart(matchStartTime)
        cancelTimer()
        val countDownTimer = object : CountDownTimer(milliseconds, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                timerTime.value = millisUntilFinished
            }

            override fun onFinish() {

            }
        }

        pendingTimer = countDownTimer
        countDownTimer.start()
    }

    fun startCounter() {
        countDownTimer()
    }

    /**
     * Ticks reach the view only while the match is PENDING; on finish the match is reloaded.
     * Passing false only cancels the running countdown.
     */
    fun pendingCalculator(start: Boolean) {
        val matchStartsIn = Time.getMatchStartsIn(matchStartTime)

        if (start) {
            cancelTimer()
            pendingTimer = object : CountDownTimer(matchStartsIn, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    if (getMatchStatus() == MatchStatus.PENDING) {
                        timerTime.value = millisUntilFinished
                    }
                }

                override fun onFinish() {
                    cancelTimer()
                    getMatch()
                }
            }.also { it.start() }
        } else {
            cancelTimer()
        }
    }

    /**
     * -1 is written before cancelling, so the observer hides the countdown even when no timer was
     * running; the old timer reference is kept.
     */
    fun cancelTimer() {
        timerTime.value = -1
        pendingTimer?.cancel()
    }


    /**
     * Throws when no match is set; callers check currentMatch first where that can happen.
     */
    internal fun getMatchStatus() = currentMatch!!.matchStatus

    /**
     * Shows the loading state, then delegates fetching to the subclass, whose result is expected
     * to come back through findMyMatch or handlerRobinMatch.
     */
    fun getMatch() {
        view.showLoading()
        loadMatch()
    }

    fun getTournamentName(): String {
        return tournament.title
    }

    fun getGameId() = participant.gameId
    fun getPlatformId() = participant.platformId

    /**
     * Checks run in order: defeated opens the placement screen with the tournament position,
     * winner opens the winner screen, and otherwise a round page opens only when prevMatch is set.
     * getParticipant is asserted, so this participant must be part of last.
     */
    fun checkWinnerOrNot(last: Match<*>?, participant: T, next: Match<*>?) {
        Log.e("EFvervev", "checkWinnerOrNot next!=null ${next != null}\t\tlast!= null${last != null} prevMatch$prevMatch")
        if (last == null) return

        val p = last.getParticipant(participant.participantId)!!
        if (p.status == "defeated") {
            view.navigateToWinner123Screen(tournamentId, getGameId(), getMe().participantId, p.tournamentPosition, getType() == MatchType.TEAM, getPlayersCount(), tournament.type == TournamentType.CHALLENGE)
            return
        }
        if (p.status == "winner") {
            view.navigateToWinnerScreen(tournamentId, getGameId(), getMe().participantId, getType() == MatchType.TEAM, getPlayersCount(), tournament.type == TournamentType.CHALLENGE)
            return
        }
        if (prevMatch) {
            prevMatch = false
            if (currentIsRobin() && last.isLast) {
                Log.e("EFvervev", "currentIsRobin  isLast ${last.isLast}")
            }
            // A group-stage robin match with winnerId 0 counts as a draw.
            if (currentIsRobin() && last.winnerId == 0) {
                navigateToRoundDrawPage.call()
            } else if (last.isLower == 0 && (next != null && next.isLower == 1) || (next != null) && (last.winnerId != participant.participantId)) {
                navigateToRoundWinnerPage.call(true)
            } else {
                navigateToRoundWinnerPage.call(false)
            }
        }
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        userReturnToApp()
    }

    /**
     * Applies only to external games: report is called without a result string, and on success the
     * match is reloaded.
     */
    fun userReturnToApp() {
        if (currentMatch == null || waitResult) return
        if (getCurrebtMatch().isGameExternal) {
            waitResult = true
            compat(SendResultRepository())
                .onSuccessCallback {
                    waitResult = false
                    getMatch()
                }.onFailCallback {
                    waitResult = false
                    view.showError(it)
                }.report(tournamentId, getMatchId())
        }
    }

    fun onSetScoreClicked() {
        navigateToSetScore.call()
    }

    fun onRefreshResultClicked() {
        userReturnToApp()
    }

    /**
     * Non-empty data resets both scores to 0, then walks the entries in order: my non-INT entries
     * become image values, and INT entries from me, the current winner or no reporter set the
     * scores, each later one overwriting the previous. Empty data gives null scores; a failure
     * gives -1.
     */
    protected fun getMyResult() {
        compat(SubmittedImagesRepository())
            .onSuccessCallback {
                if (it.data.isNotEmpty()) {
                    myScore.value = 0
                    opponentScore.value = 0
                    val myResult: MutableList<String> = arrayListOf()
                    it.data.forEach { submittedImagesEntity ->
                        if (submittedImagesEntity.type != "INT" && submittedImagesEntity.reporterId == myId) {
                            myResult.add(submittedImagesEntity.valueState)
                        }
                        if (submittedImagesEntity.type == "INT" && (submittedImagesEntity.reporterId == myId
                            || submittedImagesEntity.reporterId == currentMatch?.winnerId
                            || submittedImagesEntity.reporterId == null)
                        ) {
                            updateResult(submittedImagesEntity.valueState)
                        }
                    }
                    images.value = myResult
                } else {
                    myScore.value = null
                    opponentScore.value = null
                    images.value = arrayListOf()
                }
            }.onFailCallback {
                myScore.value = -1
                opponentScore.value = -1
                images.value = arrayListOf()
            }.apply {
                // Group-stage robin matches use the robin request; every other case uses the
                // regular one.
                if (currentIsRobin()) {
                    requestRobin(tournamentId, getMatchId())
                } else {
                    request(tournamentId, getMatchId())
                }
            }
    }

    /**
     * With currentPlayerIsFirst, "3:1" gives my 3 and opponent 1, otherwise the reverse. Without a
     * colon both substring calls return the whole string, and non-numeric parts become null.
     */
    protected fun updateResult(valueState: String) {
        if (currentPlayerIsFirst) {
            myScore.value = valueState.substringBefore(":").toIntOrNull()
            opponentScore.value = valueState.substringAfter(":").toIntOrNull()
        } else {
            myScore.value = valueState.substringAfter(":").toIntOrNull()
            opponentScore.value = valueState.substringBefore(":").toIntOrNull()
        }
    }

    fun onSentScore() {
        loadMatch()
    }

    /**
     * Builds the string in first:second order, so my 2 against 0 as the second player gives "0:2".
     * Challenge tournaments send nothing, yet the local values below are still set, right away and
     * before any response.
     */
    fun onSentScore(myNewScore: Int, opponentNewScore: Int, newImages: Array<String>) {
        val myScore = myNewScore.toString()
        val opponentScore = opponentNewScore.toString()
        val result: String
        if (currentPlayerIsFirst) {
            result = myScore + ":" + opponentScore
        } else {
            result = opponentScore + ":" + myScore
        }

        compat(SendResultRepository())
            .onSuccessCallback { loadMatch() }
            .onFailCallback { view.showError(it) }
            .apply {
                if (tournament.type != TournamentType.CHALLENGE) {
                    if (currentIsRobin()) {
                        reportRobin(tournamentId, getMatchId(), result)
                    } else {
                        report(tournamentId, getMatchId(), result)
                    }
                }
            }
        this.myScore.value = myNewScore
        this.opponentScore.value = opponentNewScore
        this.images.value = newImages.toMutableList()
    }

    /**
     * True only for ROBIN or SWISS_SYSTEM while rr.stage is 1; a stage 2 push from the channel
     * listener turns it false. Each call is logged.
     */
    fun currentIsRobin() = ((tournament.type == TournamentType.ROBIN || tournament.type == TournamentType.SWISS_SYSTEM) && tournament.rr?.stage == 1)
        .also { Log.e("currentIsRobin", "currentIsRobin $it") }

    fun onImagesClick() {
        // Non-group-stage robin tournaments pass UNKNOWN as type, the same mapping as the
        // set-score navigation.
        view.navigateToMyImages(tournamentId, currentMatch!!.id, images.value, if (tournament.type.isRobin() && !currentIsRobin()) {
            TournamentType.UNKNOWN
        } else tournament.type)
    }

    fun openChatClicked() {
        view.navigateChat(getType(), getTournamentId1(), getMatchId(), getTournamentName(), tournament.type, getType() == MatchType.TEAM)
    }

    /**
     * Looks up the game label in the cached GamesStore; a missing cache or game falls into the
     * catch, so id "abc" then yields "ID: abc".
     */
    fun getGameNamedTag(id: String): String {
        return try {
            val service = localData.getSafeCacheModel(GamesStore::class.java)
            val game = service.find(getGameId())!!
            game.label + ": $id"
        } catch (e: Exception) {
            "ID: $id"
        }
    }
}
