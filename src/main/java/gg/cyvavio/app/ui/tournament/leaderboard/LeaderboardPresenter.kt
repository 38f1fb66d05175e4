/*
 * Builds the tournament leaderboard pages by chaining three requests: the tournament's
 * participants, then the tournament details, then the arena match rounds. onInit reads the
 * tournament id and the viewer's own participant from the launching intent. It stores the
 * participant list in userParticipants and only then calls loadTournament. A multi-lobby
 * tournament hands its lobby names to the view and waits for onClickLobby to fetch one lobby's
 * rounds; any other type fetches all rounds at once. Both fetches end in responseBehaviour, which
 * ranks participants from userParticipants into one page per round plus a total page.
 */
package gg.cyvavio.app.ui.tournament.leaderboard

import android.content.Intent

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.matches.ArenaMatch
import gg.cyvavio.app.model.response.matches.ArenaParticipant
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.LeaderboardPageViewModel
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class LeaderboardPresenter(_view: LeaderboardActivityView) : RepositoryPresenter<LeaderboardActivityView>(_view) {
    /**
     * Set only for multi-lobby tournaments, before setUpLobbies; onClickLobby indexes into it, so
     * it needs that call to have happened first.
     */
    lateinit var lobbies: List<String>
    /**
     * Assigned in the participant request's success callback, which is the only path to any rounds
     * fetch, so both ranking builders can read it.
     */
    lateinit var userParticipants: List<BaseParticipantEntity>

    /**
     * Matched by equality against each ranked participant to flag the viewer's row; when null, no
     * row is flagged.
     */
    var myParticipant: BaseParticipantEntity? = null
    var tournamentId: Int = 0
    val userId = App.mainComponent.localData().myUserId

    override fun onInit(view: LeaderboardActivityView) {
        // Falls back to 0 when the intent carries no id.
        tournamentId = view.intent.getIntExtra("tournament_id", 0)
        myParticipant = view.intent.getSerializableExtra("tournament_participant") as BaseParticipantEntity?

        repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getParticipant(tournamentId), object : ResponseBehaviour<APIListCrutch<CompatUndefinedParticipant>> {
            override fun onSuccess(data: APIListCrutch<CompatUndefinedParticipant>) {
                userParticipants = data.data
                loadTournament(tournamentId)
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
    }

    private fun loadTournament(tournamentId: Int) {
        repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getTournament(tournamentId), object : ResponseBehaviour<TournamentDetailsResponse<CompatUndefinedParticipant>> {
            override fun onSuccess(data: TournamentDetailsResponse<CompatUndefinedParticipant>) {
                // Non-multi-lobby tournaments load every round immediately; multi-lobby ones load
                // nothing until a lobby is picked.
                if (data.type == TournamentType.MULTILOBBY) {
                    lobbies = data.lobbies!!
                    view.setUpLobbies(lobbies)
                } else {
                    loadMatchRounds()
                }
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
    }

    private fun loadLobby(index: Int) {
        // The lobby name at the view's clicked position selects which lobby's rounds the API
        // returns.
        repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getArenaMatch(tournamentId, lobbies[index]), responseBehaviour)
    }

    private fun loadMatchRounds() {
        repositoryObserver.call(repositoryObserver.from(Tournament::class.java).getArenaMatch(tournamentId), responseBehaviour)
    }

    /**
     * Shared by the all-rounds and per-lobby fetches, so each success rebuilds and re-shows the
     * full page list.
     */
    private val responseBehaviour = object : ResponseBehaviour<APIListCrutch<ArenaMatch>> {
        override fun onSuccess(data: APIListCrutch<ArenaMatch>) {
            view.showLoading(false)
            val rounds = data.data!!

            val pages = rounds.map {
                LeaderboardPageViewModel(view.context.getString(R.string.round, "${it.round}"), buildUser(it.participants))
            }.toMutableList()

            // Inserted at index 0 so the total comes first: two rounds give pages Total, Round 1,
            // Round 2.
            pages.add(0, LeaderboardPageViewModel(view.context.getString(R.string.total_score), buildTotalScore(rounds)))

            view.showPages(pages)
            view.showContent()
        }

        override fun onError(error: MainError) {
            view.showError(error)
        }
    }

    // Sums each participant's points over all rounds and ranks them by the total.
    private fun buildTotalScore(rounds: List<ArenaMatch>): List<RatingItem> {
        // Maps participantId to points summed across rounds, e.g. 3 in round 1 and 5 in round 2
        // gives 8.
        val pass1 = mutableMapOf<Int, Int>()

        rounds.forEach { round ->
            round.participants.forEach { participant ->
                pass1[participant.participantId] = (pass1[participant.participantId] ?: 0) + participant.points
            }
        }

        // Keeps only known participants who appear in some round, in userParticipants order.
        return userParticipants
            .filter { pass1.containsKey(it.participantId) }
            .map {
                // Position 0 is a placeholder, replaced once the list is sorted.
                RatingItem(it.logo, it.name, pass1.getValue(it.participantId), 0, it == myParticipant, getClickIntent(it))
            }
            .sortedBy { -it.score }
            .apply {
                // Positions are 1-based and ties still get distinct numbers: scores 8, 5, 5 become
                // 1, 2, 3, the tied pair keeping userParticipants order since the sort is stable.
                forEachIndexed { index, item -> item.position = index + 1 }
            }
    }

    /**
     * Ranks a single round, merging repeated entries for the same participant by summing their
     * points.
     */
    private fun buildUser(participants: List<ArenaParticipant>): List<RatingItem> {
        return participants
            .groupBy { it.participantId }
            .map {
                val participant = it.key
                val score = it.value.sumBy { it.points }
                Pair(participant, score)
            }
            .sortedBy { -it.second }
            .mapIndexed { index, pair ->
                val user = userParticipants.first { it.participantId == pair.first }
                // Every participant in the round must exist in userParticipants, because first
                // throws NoSuchElementException otherwise.
                RatingItem(user.logo, user.name, pair.second, index + 1, user == myParticipant, getClickIntent(user))
            }
    }

    fun onClickLobby(position: Int) {
        // Shows the linear loading indicator before the lobby's rounds are requested.
        view.showLoadingLinear(true)
        loadLobby(position)
    }

    private fun getClickIntent(user: BaseParticipantEntity): Intent? {
        return null
    }
}
