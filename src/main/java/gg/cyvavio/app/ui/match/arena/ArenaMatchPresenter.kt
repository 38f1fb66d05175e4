/*
 * Drives the arena match screen. It finds the tournament and the user's participant, fetches the
 * participant list and then the arena rounds, picks the current and next round, and renders
 * standings, status and countdowns. Control runs onInit, then optionally loadTournament, then
 * init, loadMatch, loadMatchRounds and buildData. buildData subscribes to realtime channels, and
 * each message calls fictiveUpdate, which refetches rounds and runs buildData again. currentRound,
 * nextRound, thisRoundNumber, userParticipants and myParticipant are shared across these
 * callbacks, and two CountDownTimers drive the timer labels.
 */
package gg.cyvavio.app.ui.match.arena

import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.ChannelListener
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.ArenaMatch
import gg.cyvavio.app.model.response.matches.ArenaResult
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Time
import io.github.centrifugal.centrifuge.Subscription

/**
 * The view is cast to LifecycleOwner both here and for CentrifugoConnect, so any ArenaMatchView
 * passed in must also be a LifecycleOwner or construction throws ClassCastException.
 */
class ArenaMatchPresenter(_view: ArenaMatchView) : RepositoryPresenter<ArenaMatchView>(_view as LifecycleOwner) {

    /**
     * Assigned only in the rounds callbacks; reading it earlier throws
     * UninitializedPropertyAccessException, which is why timerRight's onFinish checks
     * isInitialized.
     */
    lateinit var currentRound: ArenaMatch
    var nextRound: ArenaMatch? = null

    var tournamentId = 0
    var timer: CountDownTimer? = null
    var timerRight: CountDownTimer? = null
    /**
     * Zero means no round has been chosen yet, so loadMatchRounds picks one with findMyRound; any
     * positive value is the round number to display.
     */
    var thisRoundNumber = 0
    /**
     * Filled by loadMatch and used by buildData, which must therefore run only after a participant
     * list has arrived.
     */
    lateinit var userParticipants: List<BaseParticipantEntity>
    lateinit var myParticipant: BaseParticipantEntity

    val userId: Int = App.mainComponent.localData().myUserId
    var centrifugoConnect: CentrifugoConnect = CentrifugoConnect(_view as LifecycleOwner)
    var type: TournamentType = TournamentType.ARENA

    override fun onInit(view: ArenaMatchView) {
        // Without a "bundle" extra only the tournament id is known, so the title and participant
        // are fetched; with the bundle they come from the extras, and type keeps its ARENA
        // default.
        if (view.getIntent().getBundleExtra("bundle") == null) {
            ArenaMatchActivityArgs.fromBundle(view.getIntent().extras!!).tournamentId.also {
                tournamentId = it
            }
            loadTournament()
            return
        }
        view.getIntent().getBundleExtra("bundle")!!.apply {
            tournamentId = getInt("tournament_id")
            init(
                getString("tournament_name"),
                getSerializable("tournament_participant") as BaseParticipantEntity
            )
        }
    }

    private fun loadTournament() {
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java).getTournament(tournamentId),
            object : ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {
                override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
                    data.apply {
                        // participant!! throws if the details carry no participant; type is
                        // assigned after init, whose chain reads it only after two more responses
                        // arrive.
                        init(title, participant!!)
                        this@ArenaMatchPresenter.type = type
                    }
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            })
    }

    private fun init(name: String?, participant: BaseParticipantEntity) {
        view.setTitleName(name)
        myParticipant = participant
        loadMatch()
    }

    fun subscribe() {
        // Two channels are joined, one per current round and one for the whole tournament; each
        // message's payload is only logged, and any message triggers a full round refetch.
        centrifugoConnect.subscribe(
            "tournament.$tournamentId.arena.${currentRound.id}",
            object : ChannelListener() {
                override fun onMessageReceive(sub: Subscription, data: String) {
                    LogApp.e("onMessageReceive", data)
                    fictiveUpdate()
                }
            }
        )
        centrifugoConnect.subscribe("tournament.$tournamentId", object : ChannelListener() {
            override fun onMessageReceive(sub: Subscription, data: String) {
                LogApp.e("onMessageReceive", data)
                fictiveUpdate()
            }
        })
    }

    fun loadMatch() {
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java).getParticipant(tournamentId),
            object :
                ResponseBehaviour<APIListCrutch<CompatUndefinedParticipant>> {
                override fun onSuccess(data: APIListCrutch<CompatUndefinedParticipant>) {
                    userParticipants = data.data!!
                    // myParticipant is replaced by the last entry with the same participantId from
                    // the fresh list, so the equality check in buildData compares against an
                    // object from userParticipants; !! throws if the user is missing.
                    myParticipant = data.data!!.lastOrNull { it.participantId == myParticipant.participantId }!!

                    loadMatchRounds()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            })
    }

    private fun loadMatchRounds() {
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java)
                .getArenaMatch(tournamentId),
            object : ResponseBehaviour<APIListCrutch<ArenaMatch>> {
                override fun onSuccess(data: APIListCrutch<ArenaMatch>) {
                    view.showLoading(false)
                    // First load: if findMyRound returns round 2, thisRoundNumber becomes 2 and
                    // nextRound is round 3. Later loads use the stored number, and the !! throws
                    // if no round has that number.
                    if (thisRoundNumber == 0) {
                        currentRound = findMyRound(data.data!!)
                        nextRound = findNextRound(data.data!!, currentRound.round + 1)
                        thisRoundNumber = currentRound.round
                    } else {
                        currentRound = findNextRound(data.data!!, thisRoundNumber)!!
                        nextRound = findNextRound(data.data!!, thisRoundNumber + 1)
                    }
                    buildData(data)
                    view.showContent()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    private fun buildData(data: APIListCrutch<ArenaMatch>) {
        subscribe()
        // Standings are sorted by descending points with 1-based positions. For points 10, 30 and
        // 20, positions are 1 for 30, 2 for 20 and 3 for 10, and ties keep list order. first
        // throws if a round participant is absent from userParticipants.
        val list =
            currentRound.participants.sortedBy { -it.points }.mapIndexed { index, participant ->
                userParticipants.first { it.participantId == participant.participantId }
                    .let { userParticipant ->
                        RatingItem(
                            userParticipant.logo,
                            userParticipant.name,
                            participant.points,
                            index + 1,
                            userParticipant == myParticipant
                        )
                    }
            }
        // The size of the rounds list is passed as the round count.
        view.onShowRound(currentRound, list, data.data!!.size, myParticipant.gameId)

        // Comparisons use MatchStatus enum order. Before STARTED the countdown runs to the current
        // round's start. While running it runs to the next round, or stops timers when there is
        // none. Once FINISHED, the final placement is requested when no next round exists.
        if (currentRound.status < MatchStatus.STARTED) {
            view.showPreStart(
                currentRound,
                false,
                type == TournamentType.ARENA
            )
            startTimerRight(Time.getTournamentStartsIn(currentRound.startedAt))
        } else if (currentRound.status >= MatchStatus.STARTED && currentRound.status != MatchStatus.FINISHED) {
            view.showPreStart(
                currentRound,
                true,
                type == TournamentType.ARENA
            )
            nextRound?.let {
                startTimer(it)
                startTimerRight(Time.getTournamentStartsIn(it.startedAt))
            } ?: cancelTimer()
        } else {
            view.showFinished(nextRound)

            cancelTimer()

            if (nextRound == null)
                repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getParticipant(tournamentId, myParticipant.participantId),
                    object : ResponseBehaviour<APICrutch<CompatUndefinedParticipant>> {
                        override fun onSuccess(data: APICrutch<CompatUndefinedParticipant>) {
                            val participant = data.data!!
                            // Positions 1 to 3 show the win screen and 4 or more the loser screen;
                            // zero or negative shows nothing, and errors are ignored.
                            if (participant.tournamentPosition > 0) {
                                if (participant.tournamentPosition < 4) {
                                    view.showWin(tournamentId, participant.tournamentPosition, myParticipant.gameId, myParticipant.platformId)
                                }
                                else {
                                    view.showLoser(tournamentId, participant.tournamentPosition, myParticipant.gameId)
                                }
                            }
                        }

                        override fun onError(error: MainError) {}
                    })
        }
    }

    /**
     * Sums each participant's points over all given rounds, ranks only users seen in some round by
     * descending total, and returns the user's 1-based rank. For example, me 15 + 10 = 25 against
     * another 30 gives 2. first throws if myParticipant is not ranked.
     */
    private fun calculateMyPosition(rounds: List<ArenaMatch>): Int {
        val reference = HashMap<Int, Int>()
        rounds.forEach { match ->
            match.participants.forEach { participant ->
                reference[participant.participantId] =
                    reference.getOrPut(participant.participantId) { 0 } + participant.points
            }
        }

        return userParticipants.filter { reference.containsKey(it.participantId) }.map {
            RatingItem(
                it.logo,
                it.name,
                reference.getValue(it.participantId),
                0,
                it == myParticipant
            )
        }.sortedBy { -it.score }.also {
            it.forEachIndexed { index, ratingItem ->
                ratingItem.position = index + 1
            }
        }.first { it.you }.position
    }

    private fun startTimerRight(minutesToStart: Long) {
        timerRight?.cancel()
        // A negative value means the start has passed, so the status name is shown instead of a
        // countdown.
        if (minutesToStart < 0) {
            view.updateTimerRight(currentRound.status.name)
            return
        }
        // Ticks every 1000 ms; on finish the whole chain from loadMatch reruns, which redraws the
        // screen and may start new timers.
        timerRight = object : CountDownTimer(minutesToStart, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The timer outlives view detachment, so each callback checks attachment first.
                if (!isViewAttached()) return
                view.updateTimerRight(Time.longToTime(millisUntilFinished))
            }

            override fun onFinish() {
                timerRight?.cancel()
                if (!isViewAttached()) return
                if (::currentRound.isInitialized) view.updateTimerRight(currentRound.status?.name)
                loadMatch()
            }
        }
        timerRight!!.start()
    }

    private fun startTimer(nextRound: ArenaMatch) {
        timer?.cancel()

        // The label is set before starting so it shows a value at once, and the right label shows
        // the status until buildData's following startTimerRight call replaces it.
        val millisInFuture = Time.getTournamentStartsIn(nextRound.startedAt)
        view.updateTimer(
            Time.longToTime(millisInFuture)
        )
        view.updateTimerRight(currentRound.status.name)
        timer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isViewAttached()) return
                else view.updateTimer(
                    Time.longToTime(
                        millisUntilFinished,
                    )
                )
            }

            override fun onFinish() {
                timer?.cancel()
            }
        }
        timer!!.start()
    }

    private fun cancelTimer() {
        timer?.cancel()
        timerRight?.cancel()
        // The view is updated only while attached, because this also runs from response callbacks.
        if (isViewAttached()) view.updateTimer("0:00")
    }

    private fun findNextRound(data: List<ArenaMatch>, round: Int): ArenaMatch? {
        // Returns the first match with that round number, or null if none; it is also used to pick
        // the current round.
        return data.firstOrNull { it.round == round }
    }

    // Earliest unfinished round of mine, otherwise the latest one that is at most finished
    private fun findMyRound(data: List<ArenaMatch>): ArenaMatch {
        // Membership uses equality with myParticipant. With rounds 1 FINISHED, 2 STARTED and 3 not
        // started, round 2 is chosen; if all are finished, the highest round is chosen; if the
        // user is in no round, last throws NoSuchElementException.
        return data.filter { it.participants.contains<Any>(myParticipant) }.sortedBy { it.round }
            .let {
                it.firstOrNull { it.status != MatchStatus.FINISHED } ?: it.last { it.status <= MatchStatus.FINISHED }
            }
    }

    fun onNextMatchClick() {
        view.showLoading(true)
        // Incremented before reloading so loadMatchRounds takes its else branch, and going through
        // loadMatch also refreshes the participant list.
        thisRoundNumber++
        loadMatch()
    }

    /**
     * Skips the participant reload and assumes thisRoundNumber is already set by a first load;
     * otherwise the !! on the current round throws.
     */
    fun fictiveUpdate() {
        repositoryObserver.call(
            repositoryObserver.from(Tournament::class.java)
                .getArenaMatch(tournamentId),
            object : ResponseBehaviour<APIListCrutch<ArenaMatch>> {
                override fun onSuccess(data: APIListCrutch<ArenaMatch>) {
                    view.showLoading(false)
                    currentRound = findNextRound(data.data!!, thisRoundNumber)!!
                    nextRound = findNextRound(data.data!!, thisRoundNumber + 1)
                    buildData(data)
                    view.showContent()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    fun onClickMyProof() {
        repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getArenaMatchResult(tournamentId, currentRound.id),
        object : ResponseBehaviour<List<ArenaResult>> {
            override fun onSuccess(data: List<ArenaResult>) {
                // Keeps only results reported by myId and drops null images before opening the
                // proof screen for the current round.
                view.toMyProof(tournamentId, currentRound.id, data.filter { it.reporterId == myId }.map { it.image }.filterNotNull())
            }

            override fun onError(error: MainError) {
                view.showInfo(error.message)
            }
        })
    }
}
