/*
 * Drives a TFT tournament match screen: it loads the tournament's matches, picks the latest round
 * the local user plays in, and hands it to the view through LiveData, while the tournament title
 * is fetched once. After each load it subscribes to that match's realtime channel. Every channel
 * message waits a second and reloads the list, passing the shown round's id so the user's result
 * in that round can become a one-shot navigation event. Lifecycle callbacks record which
 * tournament is open on the app instance.
 */
package gg.cyvavio.app.ui.match.tft

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SingleLiveEvent
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.ChannelListener
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import io.github.centrifugal.centrifuge.Subscription
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class MatchTFTPresenter(
    view: TftView,
    val tournamentId: Int,
    val matchType: MatchType
) : BaseStatePresenter<TftView>(view) {

    protected var centrifugoConnect = CentrifugoConnect(view)
    private val tournamentName = MutableLiveData<String>()
    private val currentRound = MutableLiveData<TftMatch>()
    /**
     * One-shot round outcome; its observer reads currentRound.value!! and the participant marked
     * isMe, so a round containing the user must already be loaded when it fires, or the observer
     * throws.
     */
    private val roundState = SingleLiveEvent<String>()

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)

        currentRound.observe(owner, Observer(view::setRound))
        tournamentName.observe(owner, Observer(view::setTournamentName))
        roundState.observe(owner, Observer<String> { status ->
            val match = currentRound.value!!
            val me = match.participants.first { it.isMe }
            view.navigateToScreen(status, tournamentId, match.id, me.participant)
        })
    }

    fun subscribeOnMatch(matchId: Int) {
        // Channel name combines both ids, e.g. tournament 7 and match 12 give
        // "tournament.7.match.12"; this runs after every successful load, not just the first.
        centrifugoConnect.addSubscribe(
            "tournament.$tournamentId.match.$matchId",
            object : ChannelListener() {
                override fun onMessageReceive(sub: Subscription, data: String) {
                    val json = JSONObject(data)
                    // optString yields an empty string when "status" is absent, so only an exact
                    // "FINISHED" drops the subscription; every message, that one included, still
                    // triggers the reload below.
                    val status = json.optString("status")

                    // game ends
                    if (status == "FINISHED") {
                        centrifugoConnect.removeSubscribe(sub)
                    }

                    // Waits one second, then reloads on the main looper using the currently shown
                    // round's id as the previous id, so checkWinner can judge that round; with no
                    // round shown it passes 0 and the check is skipped.
                    repositoryObserver.subscribe(
                        Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .delay(1, TimeUnit.SECONDS)
                        .doOnComplete {
                            Handler(Looper.getMainLooper()).post {
                                loadMatch(currentRound.value?.id ?: 0)
                            }
                        }
                        .subscribe())
                }
            }
        )
    }

    override fun onInit() {
        // 0 marks the first load, which never runs the winner check.
        loadMatch(0)
        if (tournamentName.value == null)
            loadTournament()
    }

    private fun loadTournament() {
        into(apiTournament.getTournament(tournamentId),
            object : ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {
                override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
                    tournamentName.value = data.title
                }

                override fun onError(error: MainError) {
                    // Fallback title when the request fails, e.g. tournament 42 shows "Tournament
                    // #42".
                    tournamentName.value = "Tournament #$tournamentId"
                }
            })
    }

    private fun loadMatch(prevMatchId: Int) {
        into(apiTournament.getTftMatches(tournamentId),
            object : ResponseBehaviour<APIListCrutch<TftMatch>> {
                override fun onSuccess(data: APIListCrutch<TftMatch>) {
                    // With no matching round, the view just shows content; the current round stays
                    // as it was and no new subscription is made.
                    val currentRound = findMe(data.data) ?: run {
                        view.showContent()
                        return
                    }
                    this@MatchTFTPresenter.currentRound.value = currentRound
                    this@MatchTFTPresenter.currentRound.value?.let { subscribeOnMatch(it.id) }

                    if (prevMatchId != 0) {
                        // check win trigger
                        val prevRound = data.data.firstOrNull { it.id == prevMatchId }
                        checkWinner(prevRound)
                    }

                    view.showContent()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            })
    }

    private fun checkWinner(prevMatch: TftMatch?) {
        if (prevMatch == null)
            return

        val prevMe = prevMatch.participants?.firstOrNull { it.isMe } ?: return

        // A "winner" status in a round whose isFinal is false becomes "round_winner"; when isFinal
        // is true or null, or the status is anything else, the raw status is emitted unchanged.
        if (prevMe.roundStatus == "winner" && prevMatch.isFinal == false)
            roundState.value = "round_winner"
        else
            roundState.value = prevMe.roundStatus
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Holds this tournament's id while the screen is shown; onPause resets it to 0 and
        // onResume sets it again.
        App.instance.openTournamentMatch = tournamentId
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        App.instance.openTournamentMatch = tournamentId
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        App.instance.openTournamentMatch = 0
    }

    /**
     * Sorts the list in place by round, then, only for SOLO matches, returns the highest round
     * with the local user among its participants (rounds 1–3, user in 1 and 2 → round 2); other
     * match types always get null.
     */
    private fun findMe(data: ArrayList<TftMatch>): TftMatch? {
        // sort matches by round if there is more than one
        if (data.size > 1)
            data.sortBy { it.round }

        return if (matchType == MatchType.SOLO)
            data.filter {
                it.participants.any { it.participant.profile.user!!.id == localData.myUserId }
            }.maxByOrNull { it.round }
        else null
    }
}
