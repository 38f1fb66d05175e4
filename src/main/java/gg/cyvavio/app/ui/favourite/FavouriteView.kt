/*
 * Declares the callbacks the presenter uses to fill the two grids, report errors and open a game,
 * on a LifecycleOwner the presenter can observe.
 */
package gg.cyvavio.app.ui.favourite

import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.games.Game

interface FavouriteView : LifecycleOwner {
    fun onNavigateToGame(game: Game, favGames: Array<Game>)

    fun setAllGames(data:List<Game>)

    fun setFavGames(data:List<Game>)

    fun showError(error: MainError)
}
