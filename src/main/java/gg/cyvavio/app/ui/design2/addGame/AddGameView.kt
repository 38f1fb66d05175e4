/*
 * Declares the callbacks a screen implements to show a game with its favourites and profiles,
 * react to whether games were added, and receive selected platform ids.
 */
package gg.cyvavio.app.ui.design2.addGame

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile

interface AddGameView: LifecycleStateView {
    fun showGame(
        fav: List<Game>,
        data: Game?,
        profiles: List<GameProfile>?,
        addNewGame: Boolean)

    fun onNoAddedGame(data: List<Game>)
    fun onAddedGame(data: List<Game>)
    fun onPlatformsSelected(selectedPlatforms: Set<Int>)
}
