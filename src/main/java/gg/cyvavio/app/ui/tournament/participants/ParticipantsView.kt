/*
 * These are the callbacks the participants presenter uses to deliver a filtered list or to report
 * that none came back.
 */
package gg.cyvavio.app.ui.tournament.participants

import gg.cyvavio.app.domain.base.MainView
import gg.cyvavio.app.model.response.participants.BaseParticipant

interface ParticipantsView: MainView {
    fun onGetParticipants(participants: List<BaseParticipant>)
    fun onParticipantsEmpty()
}
