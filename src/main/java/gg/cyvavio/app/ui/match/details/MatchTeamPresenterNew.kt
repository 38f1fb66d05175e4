/*
 * Drives the match-details screen for team tournaments by picking one of two loading paths and
 * turning match data into a view model. loadMatch shows loading, then fetches either the current
 * round-robin match or the participant's team matches. On success it stops the timer, hands the
 * data to the base-class handlers and shows content. convertToViewModel builds on the base
 * conversion, writes currentPlayerIsFirst as shared state, and puts the current team in the
 * player-one slot when both teams are known. Errors from either request go straight to
 * view.showError.
 */
package gg.cyvavio.app.ui.match.details

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.matches.Match
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.MatchesResponse
import gg.cyvavio.app.model.response.matches.RobinMatch
import gg.cyvavio.app.model.response.participants.RobinTeamParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipantEntity
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.viewmodel.MatchViewModel
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MatchTeamPresenterNew(
    viewMatch: MatchViewNew,
    tournament: TournamentDetailsResponse<TeamParticipantEntity>
) : MatchBasePresenterNew<TeamParticipantEntity>(viewMatch, tournament) {

    override fun getType(): MatchType {
        return MatchType.TEAM
    }

    override fun loadMatch() {
        view.showLoading()
        // The round-robin branch asks only by tournamentId. The other branch also sends the
        // participant's id and leaves findMyMatch to pick the match. Only the second branch can
        // show the voice chat intro.
        if (currentIsRobin()) {
            into(
                apiTournament.getRobinCurrentMatchTeam(tournamentId),
                object : ResponseBehaviour<APICrutch<RobinMatch<RobinTeamParticipant>>> {

                    override fun onSuccess(data: APICrutch<RobinMatch<RobinTeamParticipant>>) {
                        // The timer is cancelled before the match is processed, and only on
                        // success; onError does not call cancelTimer.
                        cancelTimer()
                        handlerRobinMatch(data.data)
                        view.showContent()
                    }

                    override fun onError(error: MainError) {
                        view.showError(error)
                    }
                })
        } else {
            repositoryObserver.call(
                repositoryObserver.from(Tournament::class.java)
                    .getTeamMatches(
                        tournamentId,
                        participant.participantId
                    ),
                object : ResponseBehaviour<MatchesResponse<TeamParticipant>> {

                    override fun onSuccess(data: MatchesResponse<TeamParticipant>) {
                        cancelTimer()
                        findMyMatch(data.data)
                        view.showContent()
                        // The voice chat intro is shown at most once per presenter and limited by a stored counter
                        if (!showedVoiceChatInfo && Utils.checkUserCountyUA()) {
                            // The flag is set before the counter check, so this presenter never
                            // reads the stored counter again once this block has run, even when
                            // the counter is already over the limit.
                            showedVoiceChatInfo = true
                            val showVoiceChatInfoCounter =
                                App.mainComponent.localData().showVoiceChatInfoCounter
                            // The check is inclusive. A stored 10 still shows the intro and saves
                            // 11; from 11 on, nothing is shown or saved.
                            if (showVoiceChatInfoCounter <= 10) {
                                view.showVoiceChatIntro()
                                App.mainComponent.localData()
                                    .showVoiceChatInfoCounter = showVoiceChatInfoCounter + 1
                            }
                        }
                    }

                    override fun onError(error: MainError) {
                        view.showError(error)
                    }
                })
        }
    }

    override fun getPlayersCount(): Int {
        // The player count per side comes from the tournament's teamMates value, not from the
        // loaded match.
        return tournament.teamMates
    }

    override fun onChatClick(joinToVoice: Boolean) {
        // The joinToVoice flag is passed in the multipleTabs position of navigateVoiceChat, and
        // tournament.type supplies the tournamentType argument.
        view.navigateVoiceChat(getType(), getTournamentId1(), getMatchId(), getTournamentName(), tournament.type, joinToVoice)
    }

    /**
     * Starts false for each presenter instance, so a new presenter may show the intro again if the
     * stored counter allows it.
     */
    private var showedVoiceChatInfo: Boolean = false

    override fun convertToViewModel(match: Match<out TeamParticipantEntity>): MatchViewModel {
        val model = super.convertToViewModel(match);
        // A match missing either participant is returned early with isFirstPositionForMe forced
        // true. If both participants are null, the model keeps only what the base conversion
        // set.
        if (match.firstParticipant == null || match.secondParticipant == null) {
            model.firstPositionForMe = true
            // Whichever single participant exists goes into the player-one slot. The player-two
            // fields keep whatever the base conversion set.
            if (match.firstParticipant != null) {
                model.playerOneNick = match.firstParticipant!!.name
                model.playerOneAvatar = match.firstParticipant!!.logo ?: ""
                model.playerOneGameId = App.instance.getString(R.string.show_details)
                // The listener reads the team id at click time, so a participant without a team
                // passes null to navigateToTeamPage.
                model.playerOneClickListener = { navigateToTeamPage.call(match.firstParticipant?.team?.id) }
            } else if (match.secondParticipant != null) {
                model.playerOneNick = match.secondParticipant!!.name
                model.playerOneAvatar = match.secondParticipant!!.logo ?: ""
                model.playerOneGameId = App.instance.getString(R.string.show_details)
                model.playerOneClickListener = { navigateToTeamPage.call(match.secondParticipant?.team?.id) }
            }
            return model
        }

        // Past the early return both participants are non-null. Example: if
        // participant.participantId is 7 and the first participant's id is 3, currentPlayerIsFirst
        // becomes false and the second participant fills player one.
        currentPlayerIsFirst = participant.participantId == match.firstParticipant!!.participantId

        // The id and both game-id labels are set only when both participants exist. The labels
        // show the show_details string rather than a game id.
        model.id = match.id
        model.playerOneGameId = App.instance.getString(R.string.show_details)
        model.playerTwoGameId = App.instance.getString(R.string.show_details)

        // Both branches keep one layout: player one is the current participant's team and player
        // two is the opponent. Names, logos (an empty string when null) and listeners are swapped
        // together.
        if (currentPlayerIsFirst) {
            model.playerOneNick = match.firstParticipant!!.name
            model.playerTwoNick = match.secondParticipant!!.name
            model.playerOneAvatar = match.firstParticipant!!.logo ?: ""
            model.playerTwoAvatar = match.secondParticipant!!.logo ?: ""
            model.playerOneClickListener = { navigateToTeamPage.call(match.firstParticipant?.team?.id) }
            model.playerTwoClickListener = { navigateToTeamPage.call(match.secondParticipant?.team?.id) }
        } else {
            model.playerOneNick = match.secondParticipant!!.name
            model.playerTwoNick = match.firstParticipant!!.name
            model.playerOneAvatar = match.secondParticipant!!.logo ?: ""
            model.playerTwoAvatar = match.firstParticipant!!.logo ?: ""
            model.playerOneClickListener = { navigateToTeamPage.call(match.secondParticipant?.team?.id) }
            model.playerTwoClickListener = { navigateToTeamPage.call(match.firstParticipant?.team?.id) }
        }

        return model
    }

}
