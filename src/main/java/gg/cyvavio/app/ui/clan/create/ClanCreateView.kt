/*
 * Callbacks for the clan creation screen: the game list with the marked game id (-1 for none), the
 * platform choice, the new clan id, a profile request and error states.
 */
package gg.cyvavio.app.ui.clan.create

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.model.response.games.Game

interface ClanCreateView : LifecycleOwner {
    fun setGames(filter: List<Game>, game: Int)
    fun setUpPlatform(choicePlatformId: Int)
    fun wasCreated(id: Int)
    fun needProfile(gameId: Int)
    fun showErrorName(state: Boolean)
    fun showErrorDesc(state: Boolean)
    fun showError(message: String?)

}
