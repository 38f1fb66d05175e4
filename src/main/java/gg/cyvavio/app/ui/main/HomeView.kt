/*
 * Declares what HomePresenter calls on the home screen: setters for profile, game, balance, points
 * and position, plus navigation and error display.
 */
package gg.cyvavio.app.ui.main

import gg.cyvavio.app.domain.base.ViewLifecycleOwner
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.Game

interface HomeView : ViewLifecycleOwner {
    fun setPhoto(url: String?)
    fun setName(name: String?)
    fun setNick(name: String?)
    fun navigateToGameSelect()
    fun setGame(game: Game)
    fun disableGameFunction()
    fun setBalance(balance: String)
    fun navigateToProfile(points: Int?, position: Int?)
    fun navigateToProfileEdit(profile: UserProfile)
    /**
     * Receives null after error code 1004, otherwise the registration state that is not yet
     * finished.
     */
    fun navigateToLoginStep(registrationState: String?)
    fun showError(message: String)
    fun setPoints(value: Int)
    fun setPosition(value: Int?)
}
