/*
 * Shows the static tournament rules layout from init and has no logic of its own.
 */
package gg.cyvavio.app.ui.tournament.rules

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity

class TournamentRulesActivity : MainActivity() {
    override fun init() {
        setContentView(R.layout.activity_tournament_rules)
    }
}
