/*
 * Immutable value record for one bracket participant; as a data class it compares and copies by
 * all six fields.
 */
package gg.cyvavio.app.ui.tournament.bracket

data class BracketPlayer(val id: Int,
                         val name: String,
                         val resuilt: String,
                         val photo: String,
                         val winer: Boolean,
                         val gameId: String)
