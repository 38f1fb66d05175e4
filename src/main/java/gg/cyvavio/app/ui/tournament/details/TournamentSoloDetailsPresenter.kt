/*
 * Drives the details screen for a single-player tournament on top of BaseTournamentPresenter. It
 * fetches the solo tournament, fills the shared model with 1v1 and, for non-bracket types,
 * leaderboard values, then pushes that model to the view. Join, check-in and leave each run
 * through compat with a repository. Each of them turns progress on before the request and off in
 * both callbacks. A successful join or check-in reloads the details from the server instead of
 * patching the model locally, while leave only updates the view and the registration timer.
 */
package gg.cyvavio.app.ui.tournament.details

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.repository.CheckInRepository
import gg.cyvavio.app.domain.repository.JoinTournamentRepository
import gg.cyvavio.app.domain.repository.LeaveTournamentRepository
import gg.cyvavio.app.model.response.participants.UserParticipantEntity
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import io.reactivex.Single

class TournamentSoloDetailsPresenter(
        _view: TournamentDetailsView,
        idTournament: Int = 0
                                    ) : BaseTournamentPresenter<UserParticipantEntity>(_view, idTournament)
{
    /**
     * Holds a copy of startedAt taken on each initByTournament, so getTournamentStartTime returns
     * an empty string until the first load finishes.
     */
    @Deprecated("use tournament.startedAt!")
    private var time: String = ""

    override fun callRepository(): Single<out TournamentDetailsResponse<out UserParticipantEntity>>
    {
        return repositoryObserver.from(Tournament::class.java).getTournamentSolo(id)
    }

    override fun initByTournament(newTournament: TournamentDetailsResponse<out UserParticipantEntity>)
    {
        super.initByTournament(newTournament)

        // The response must carry startedAt; a null throws here, before the model reaches the
        // view.
        time = newTournament.startedAt!!

        model.details = model
        model.status = newTournament.status.name
        model.teamMates = "1v1"


        // Types that are not bracket-compatible switch to the leaderboard icon and text, and
        // bracket-compatible ones keep the values set by the base class.
        if (!newTournament.type.isBracketCompat())
        {
            model.typeIcon = R.drawable.ic_corona
            model.bracketText = R.string.leaderboard
            model.bracketIcon = R.drawable.ic_brackets_lb
        }

        view.onGetTournament(model)
        setStatus(model)
        checkIfJoined(model)

        // Pushed a second time so the view also sees any model changes made by setStatus and
        // checkIfJoined.
        view.onGetTournament(model)
    }

    /**
     * Join solo tournaments
     */
    override fun join(password: String)
    {
        view.progress(true)
        compat(JoinTournamentRepository())
                .onSuccessCallback {
                    view.onJoined()
                    sendAnalytics("registered")
                    loadTournamentDetails()
                    view.progress(false)
                }
                .onFailCallback {
                    // A 404 calls requestAddPsnId instead of showing an error, and any other code
                    // shows the server message.
                    when (it.code)
                    {
                        404  ->
                        {
                            requestAddPsnId()
                        }
                        else ->
                        {
                            view.showInfo(it.message)
                        }
                    }
                    view.progress(false)
                }
                .request(id, password)
    }

    /**
     * Join solo tournaments
     */
    override fun join()
    {

        // A private tournament opens the password dialog and returns before any request or
        // progress indicator starts.
        if (tournament.isPrivate)
        {
            view.showPasswordAlert()
            return
        }

        view.progress(true)
        compat(JoinTournamentRepository())
                .onSuccessCallback {
                    view.onJoined()
                    sendAnalytics("registered")
                    loadTournamentDetails()
                    view.progress(false)
                }
                .onFailCallback {
                    // Same failure handling as the password variant, so a 404 asks for a PSN ID.
                    when (it.code)
                    {
                        404  ->
                        {
                            requestAddPsnId()
                        }
                        else ->
                        {
                            view.showInfo(it.message)
                        }
                    }
                    view.progress(false)
                }
                .request(id)
    }

    override fun getTournamentStartTime(): String
    {
        return time
    }

    override fun checkIn()
    {
        view.progress(true)
        compat(CheckInRepository())
                .onSuccessCallback {
                    sendAnalytics("check_in")
                    view.progress(false)
                    // After check-in the timer, the check-in prompt and the registration countdown
                    // are cleared before the details reload.
                    hideTimer()
                    view.showCheckInMessage(false)
                    view.onTournamentStarted(false)
                    // The empty text with true resets the registration-closing display.
                    view.onTimeToRegistrationClosed("", true)
                    loadTournamentDetails()
                }
                .onFailCallback {
                    view.showInfo(it.message)
                    view.progress(false)
                }
                .request(getTournamentId())
    }

    override fun leave()
    {
        view.progress(true)
        compat(LeaveTournamentRepository())
                .onSuccessCallback {
                    sendAnalytics("unregistered")
                    // Leaving does not reload details, so the participant count and registration
                    // timer are updated from the current model.
                    view.onParticipantCountUpdated(false)
                    view.onLeft()
                    view.progress(false)
                    updateTimeToRegistrationClosed(model)
                }
                .onFailCallback {
                    view.showInfo(it.message)
                    view.progress(false)
                }
                .request(id, myId)
    }

    override fun getGameName(): String
    {
        // Both getters read the model filled by initByTournament, so they return its defaults
        // until a tournament has loaded.
        return model.game
    }

    override fun getPlatformName(): String
    {
        return model.platformName
    }
}
