/*
 * Fetches a tournament's participants through the repository and reports them to the view, either
 * as an empty signal or as a filtered list. Team tournaments keep only entries that have a team,
 * and for the five listed statuses entries whose status is "registered" are also dropped.
 */
package gg.cyvavio.app.ui.tournament.participants

import gg.cyvavio.app.domain.base.MainPresenter
import gg.cyvavio.app.domain.repository.ParticipantsRepository
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipant

class ParticipantsPresenter(private val view: ParticipantsView) : MainPresenter() {

    fun getParticipants(tournamentId: Int, tournamentType: MatchType, status: String) {
        val participantsObserver = ParticipantsRepository().onSuccessCallback {
            val data = mutableListOf<BaseParticipant>()
            // Emptiness is checked before any filtering. A non-empty response that filters down to
            // nothing still goes to onGetParticipants as an empty list, not to
            // onParticipantsEmpty.
            if(it.data!!.isEmpty()) {
                view.onParticipantsEmpty()
            } else {
                // The cast assumes every entry of a TEAM response is a TeamParticipant. Any other
                // subtype would throw here.
                val participants =  if (tournamentType == MatchType.TEAM) it.data?.filter {
                    (it as TeamParticipant).hasTeam()
                }!! else it.data!!
                // Once registration is over, participants still only registered are hidden
                if (status == "STARTED" || status == "IN_PROGRESS" || status == "REGISTRATION_CLOSED" || status == "PENDING" || status == "FINISHED") {
                    view.onGetParticipants(participants.filter { it.status != "registered" })
                } else view.onGetParticipants(participants)
            }

        }
        participantsObserver.request(tournamentId, tournamentType)
    }

}
