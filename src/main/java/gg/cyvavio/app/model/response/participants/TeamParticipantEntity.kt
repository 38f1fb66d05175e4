/*
 * Team-side participant contract whose default gameId, platformId and isMe all go through
 * requireTeam, so implementers decide what happens when the team is missing.
 */
package gg.cyvavio.app.model.response.participants

import gg.cyvavio.app.model.response.teams.Team

interface TeamParticipantEntity : BaseParticipantEntity {
    val team: Team?

    override val gameId: Int get() {
        return requireTeam().gameId
    }

    override val platformId: Int get() {
        return requireTeam().platformId
    }

    fun requireTeam(): Team

    fun hasTeam(): Boolean {
        return team != null
    }

    /**
     * True when findMe returns any member for this id.
     */
    override fun isMe(id: Int): Boolean {
        return requireTeam().findMe(id) != null
    }
}
