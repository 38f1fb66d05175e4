/*
 * Callbacks through which the team members list reports a mate's removal or role change.
 */
package gg.cyvavio.app.ui.team.teamEdit

import gg.cyvavio.app.model.response.teams.Mate

interface OnMateRoleChangeListener {
    fun onRemove(model: Mate)
    fun onChange(mate: Mate, newRole: String)
}
