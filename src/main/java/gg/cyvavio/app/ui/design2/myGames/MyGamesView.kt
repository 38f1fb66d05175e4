/*
 * Callbacks the my-games presenter drives: the game list, the checked game id, the profile tag,
 * points and a nullable leaderboard position, plus navigation to the game-profile editor.
 */
package gg.cyvavio.app.ui.design2.myGames

import gg.cyvavio.app.domain.base.LifecycleStateView
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile

interface MyGamesView : LifecycleStateView {
    fun navigateToGameProfileEdit(favGame: List<Game>, game: Game, profiles: List<GameProfile>?)

    fun onGame(data: List<Game>)
    fun onCheckGame(id: Int)
    fun onSetGameProfile(profileID: String)
    fun setPoints(value: Int)
    fun setPosition(value: Int?)

}
