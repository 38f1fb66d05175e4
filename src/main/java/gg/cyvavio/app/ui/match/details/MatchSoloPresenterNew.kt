/*
 * Loads and shows the user's current match in a solo tournament. loadMatch picks either a
 * round-robin endpoint or the participant's match list. It passes a successful result to the
 * inherited handlers and then shows the content, while an error goes straight to the view.
 * convertToViewModel builds on the base conversion and fills the nickname, avatar and game tag
 * slots so that the participant matching myId sits in slot one, with a separate path for a match
 * that has a missing side. Both game tags then go through getGameNamedTag and are wired to
 * copy-to-clipboard listeners.
 */
package gg.cyvavio.app.ui.match.details

import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.matches.Match
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.matches.MatchesResponse
import gg.cyvavio.app.model.response.matches.RobinMatch
import gg.cyvavio.app.model.response.participants.RobinSoloParticipant
import gg.cyvavio.app.model.response.participants.UserParticipant
import gg.cyvavio.app.model.response.participants.UserParticipantEntity
import gg.cyvavio.app.model.response.tournaments.TournamentDetailsResponse
import gg.cyvavio.app.model.viewmodel.MatchViewModel
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.copyToClipboard

class MatchSoloPresenterNew(
    viewMatch: MatchViewNew,
    tournament: TournamentDetailsResponse<UserParticipantEntity>):
    MatchBasePresenterNew<UserParticipantEntity>(viewMatch, tournament) {

    override fun getType(): MatchType = MatchType.SOLO

    /**
     * The loading indicator comes first, and each callback ends in either showContent or
     * showError.
     */
    override fun loadMatch() {
        view.showLoading()
        // Round-robin tournaments expose one current match, which is fetched directly. For any
        // other format, the participant's whole match list is passed to findMyMatch.
        if (currentIsRobin())
            into(apiTournament.getRobinCurrentMatchSolo(tournamentId),
                object: ResponseBehaviour<APICrutch<RobinMatch<RobinSoloParticipant>>>{
                    override fun onSuccess(data: APICrutch<RobinMatch<RobinSoloParticipant>>) {
                        // The timer is cancelled only on success. On error it is left alone and
                        // only the error is shown.
                        cancelTimer()
                        handlerRobinMatch(data.data)
                        view.showContent()
                    }

                    override fun onError(error: MainError) {
                        view.showError(error)
                    }

                })
        else {
            // Needs participant to be set, because its participantId scopes this request.
            repositoryObserver.call(repositoryObserver.from(Tournament::class.java)
                .getUserMatches(tournamentId, participant.participantId),
                object : ResponseBehaviour<MatchesResponse<UserParticipant>> {
                    override fun onSuccess(data: MatchesResponse<UserParticipant>) {
                        cancelTimer()
                        findMyMatch(data.data)
                        view.showContent()
                    }

                    override fun onError(error: MainError) {
                        view.showError(error)
                    }
                })
        }
    }

    override fun onChatClick(joinToVoice: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getPlayersCount(): Int //не нужно в солло
        = 1

    /**
     * Example: if myId equals the second participant's user id, currentPlayerIsFirst becomes
     * false. The second participant's nick, avatar and tag then fill slot one, and the first
     * participant's fill slot two.
     */
    override fun convertToViewModel(match: Match<out UserParticipantEntity>): MatchViewModel {
        val model = super.convertToViewModel(match)
        // When one side is missing, the remaining participant goes into slot one and
        // firstPositionForMe is forced true. Slot two keeps whatever the base conversion produced.
        // If both sides are missing, no branch matches and only the slot-one nickname is cleared.
        if (match.firstParticipant == null || match.secondParticipant == null){ //the only participant or participant if all left
            model.firstPositionForMe = true
            model.playerOneNick = ""
            when {
                match.firstParticipant != null -> {
                    model.playerOneNick =
                        (match.firstParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                    model.playerOneAvatar =
                        (match.firstParticipant as UserParticipantEntity).profile.user.avatar.toString()
                    model.playerOneGameId = (match.firstParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
                }
                match.secondParticipant != null -> {
                    model.playerOneNick =
                        (match.secondParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                    model.playerOneAvatar =
                        (match.secondParticipant as UserParticipantEntity).profile.user.avatar.toString()
                    model.playerOneGameId = (match.secondParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
                }
            }
        } else {
            // The order depends only on comparing myId with the first participant's user id. Any
            // other value, including one that matches neither side, puts the second participant in
            // slot one.
            val firstPlayerId = (match.firstParticipant as UserParticipantEntity).profile.user.id
            when (myId) {
                // Stored on the presenter rather than the model, so the choice persists after this
                // call.
                firstPlayerId -> currentPlayerIsFirst = true
                else -> currentPlayerIsFirst = false
            }

            // The model id is set here only when both sides are present.
            model.id = match.id
            model.playerOneNick = ""

            if (currentPlayerIsFirst) {
                model.playerOneNick =
                    (match.firstParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                model.playerTwoNick =
                    (match.secondParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                model.playerOneAvatar =
                    (match.firstParticipant as UserParticipantEntity).profile.user.avatar.toString()
                model.playerTwoAvatar =
                    (match.secondParticipant as UserParticipantEntity).profile.user.avatar.toString()
                model.playerOneGameId =
                    (match.firstParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
                model.playerTwoGameId =
                    (match.secondParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
            } else {
                model.playerOneNick =
                    (match.secondParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                model.playerOneAvatar =
                    (match.secondParticipant as UserParticipantEntity).profile.user.avatar.toString()
                model.playerTwoNick = ""
                model.playerTwoNick =
                    (match.firstParticipant as UserParticipantEntity).profile.user.userNameOrNickname
                model.playerTwoAvatar =
                    (match.firstParticipant as UserParticipantEntity).profile.user.avatar.toString()
                model.playerOneGameId =
                    (match.secondParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
                model.playerTwoGameId =
                    (match.firstParticipant as UserParticipantEntity).profile.info.gameTag ?: ""
            }
        }

        // Runs after slots are assigned in both branches, so each tag is named for the player
        // actually shown in that slot. In the one-sided case it also transforms the slot-two tag
        // left by the base conversion.
        model.playerTwoGameId = getGameNamedTag(model.playerTwoGameId)
        model.playerOneGameId = getGameNamedTag(model.playerOneGameId)
        // The lambdas read the model's fields at click time, so they copy the named tags computed
        // above, not the raw ones.
        model.playerOneClickListener = {
            copyToClipboard(model.playerOneGameId)
        }
        model.playerTwoClickListener = {
            copyToClipboard(model.playerTwoGameId)
        }

        return model
    }
}
