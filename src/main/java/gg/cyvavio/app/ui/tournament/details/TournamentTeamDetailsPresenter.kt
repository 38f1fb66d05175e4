/*
 * Drives the details screen for team tournaments. It loads the team variant of a tournament, fills
 * the shared model with team-size and arena labels, and turns join, check-in and leave actions
 * into repository requests whose results go back to the view. Joining first fetches the user's
 * teams and filters the ones that fit the tournament. It then reports why none fit, joins the
 * single match, or asks the view to pick one. The start time is cached from the last loaded
 * tournament, so getTournamentStartTime only has a value after initByTournament has run.
 */
package gg.cyvavio.app.ui.tournament.details

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.repository.CheckInRepository
import gg.cyvavio.app.domain.repository.JoinTournamentRepository
import gg.cyvavio.app.domain.repository.LeaveTournamentRepository
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.participants.TeamParticipantEntity
import gg.cyvavio.app.model.response.teams.UserTeam
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import io.reactivex.Single

class TournamentTeamDetailsPresenter @JvmOverloads constructor(
    private val _view: TournamentDetailsView,
    idTournament: Int = 0
) : BaseTournamentPresenter<TeamParticipantEntity>(_view, idTournament) {

    /**
     * Start time copied from the loaded tournament; stays empty until initByTournament runs.
     */
    private var time: String = ""

    /**
     * Fetches the team variant of the tournament details for the base presenter's id.
     */
    override fun callRepository(): Single<out TournamentDetailsResponse<out TeamParticipantEntity>> = repositoryObserver
        .from(Tournament::class.java)
        .getTournamentTeam(id)

    override fun initByTournament(newTournament: TournamentDetailsResponse<out TeamParticipantEntity>) {
        super.initByTournament(newTournament)

        // The !! throws if the response has no start time, so every tournament loaded here must
        // carry startedAt.
        time = newTournament.startedAt!!

        model.details = model
        // Builds the size label from the team size, e.g. teamMates 5 gives "5v5".
        model.teamMates = newTournament.teamMates.toString() + "v" + newTournament.teamMates
        // Tournaments whose type is not bracket compatible are shown as arenas: the size label
        // becomes "Arena" and the bracket entry points to a leaderboard.
        if (!newTournament.type.isBracketCompat()) {
            model.teamMates = "Arena"
            model.typeIcon = R.drawable.ic_corona
            model.bracketText = R.string.leaderboard
            model.bracketIcon = R.drawable.ic_brackets_lb
        }
        view.onGetTournament(model)

        setStatus(model)

        checkIfJoined(model)

        // Sent again so the view also receives what setStatus and checkIfJoined wrote into the
        // model after the first call.
        view.onGetTournament(model)
    }

    override fun join(password: String) {
        view.progress(true)
        // Loads the user's teams; the filters below pick teams that match the tournament's game,
        // team size and platform.
        repositoryObserver.call(repositoryObserver.from(Team::class.java).getMyTeammates(), object : ResponseBehaviour<APIListCrutch<UserTeam>> {
            override fun onSuccess(data: APIListCrutch<UserTeam>) {
                // A game marked global in the cached games store lets teams from any platform
                // qualify; the !! requires that store to be cached already.
                val global = localData.getCacheModel(GamesStore::class.java)!!.find(tournament.gameId)?.iGlobal ?: false
                val compat = data.data!!.filter { it.isCaptain && it.team.maxPlayers == tournament.teamMates
                        && it.team.gameId == tournament.gameId && (it.team.platformId == tournament.platformId || global)}
                // With no captained match, a fitting team the user only belongs to means the
                // captain must register; otherwise the user has no fitting team at all.
                if (compat.isEmpty()) {
                    val similar = data.data!!.filter { it.team.gameId == tournament.gameId && it.team.maxPlayers == tournament.teamMates
                            && (it.team.platformId == tournament.platformId || global)}
                    if (similar.isNotEmpty()) {
                        view.showTeamCaptainNotFound(tournament.gameId, tournament.platformId, tournament.teamMates)
                    } else {
                        view.showTeamNotFound(tournament.gameId, tournament.platformId, tournament.teamMates)
                    }
                } else if (compat.size == 1) {
                    // A single match joins only with a full roster, e.g. 4 of 5 members shows the
                    // enough_members message instead.
                    if (compat.first().team.teamMatesCount != compat.first().team.maxPlayers) {
                        view.showInfo(App.instance.getString(R.string.enough_members, compat.first().team.name))
                    } else
                        joinTeam(compat.first().team.id, password)
                } else {
                    // Several captained teams fit, so the view lets the user choose, keeping the
                    // password for the later join.
                    view.showTeamChoice(compat, password)
                }
                view.progress(false)
            }

            override fun onError(error: MainError) {
                view.showInfo(error.message)
                view.progress(false)
            }
        })
    }

    override fun join() {
        // Private tournaments stop here and ask the view for a password instead of loading teams.
        if (tournament.isPrivate) {
            view.showPasswordAlert()
            return
        }

        view.progress(true)
        repositoryObserver.call(repositoryObserver.from(Team::class.java).getMyTeammates(), object : ResponseBehaviour<APIListCrutch<UserTeam>> {
            override fun onSuccess(data: APIListCrutch<UserTeam>) {
                val global = localData.getCacheModel(GamesStore::class.java)!!.find(tournament.gameId)?.iGlobal ?: false
                val compat = data.data.filter { it.isCaptain && it.team.gameId == tournament.gameId && it.team.maxPlayers == tournament.teamMates
                        && (it.team.platformId == tournament.platformId || global)}
                if (compat.isEmpty()) {
                    // Fitting teams the user belongs to but is not the captain of
                    val similar = data.data.filter { it.team.gameId == tournament.gameId && it.team.maxPlayers == tournament.teamMates
                            && (it.team.platformId == tournament.platformId || global)}
                    if (similar.isNotEmpty()) {
                        view.showTeamCaptainNotFound(tournament.gameId, tournament.platformId, tournament.teamMates)
                    } else {
                        view.showTeamNotFound(tournament.gameId, tournament.platformId, tournament.teamMates)
                    }
                } else if (compat.size == 1) {
                    if (compat.first().team.teamMatesCount != compat.first().team.maxPlayers) {
                        view.showInfo(App.instance.getString(R.string.enough_members, compat.first().team.name))
                    } else
                        joinTeam(compat.first().team.id, null)
                } else {
                    view.showTeamChoice(compat)
                }
                view.progress(false)
            }

            override fun onError(error: MainError) {
                view.showInfo(error.message)
                view.progress(false)
            }
        })
    }

    /**
     * Registers the chosen team, with a null password for public tournaments. It does not turn
     * progress on itself, but both callbacks turn it off. On success the details are reloaded so
     * the joined state refreshes.
     */
    fun joinTeam(teamIl: Int, password: String?) {
        compat(JoinTournamentRepository())
                .onFailCallback {
                    view.showInfo(it.message)
                    view.progress(false)
                }
                .onSuccessCallback {
                    view.onJoined()
                    sendAnalytics("registered")
                    view.onParticipantCountUpdated(true)
                    loadTournamentDetails()
                    view.progress(false)
                }
                .request(tournament.id, teamIl, password)
    }

    override fun getTournamentStartTime(): String = time

    override fun checkIn() {
        view.progress(true)
        // On success the check-in prompt is hidden and the view is told the tournament has not
        // started.
        compat(CheckInRepository())
            .onSuccessCallback {
                sendAnalytics("check_in")
                view.progress(false)
                view.showCheckInMessage(false)
                view.onTournamentStarted(false)
            }
            .onFailCallback {
                view.showInfo(it.message)
                view.progress(false)
            }
            .request(getTournamentId())
    }

    /**
     * Unregisters using the creator id of the current participation's team; the !! means this only
     * works while the user is registered.
     */
    override fun leave() {
        view.progress(true)
        compat(LeaveTournamentRepository())
                .onSuccessCallback {
                    sendAnalytics("unregistered")
                    // Drops the locally stored value keyed by the user's id.
                    localData.removeString(myId.toString())
                    view.onParticipantCountUpdated(false)
                    view.onLeft()
                    view.progress(false)
                }
                .onFailCallback {
                    view.showInfo(it.message)
                    view.progress(false)
                }
                .request(id, tournament.participant!!.requireTeam().creatorId)
    }

    override fun getGameName(): String =
            model.game

    override fun getPlatformName(): String =
            model.platformName

}
