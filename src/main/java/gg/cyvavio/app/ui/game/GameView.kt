/*
 * Defines what a game screen must offer its presenter: lifecycle, intent and context access, plus
 * setters for game data, switches, tournaments, the save button and result.
 */
package gg.cyvavio.app.ui.game

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.BaseStateView
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.games.GameExtended
import gg.cyvavio.app.model.viewmodel.TournamentListModel

interface GameView : LifecycleOwner,IntentProvider,ContextProvider,BaseStateView {
    fun setData(data: GameExtended, platformsName: String)
    /**
     * Returns the created row so the caller can keep it, read isValid and call invalidate.
     */
    fun addGameProfile(game: GameExtended, profile: ProfileRequest): GameProfileItem
    fun finish()
    fun notifyItemAdsChanged()
    fun onResultChange(result: Int)
    fun enableSaveButton(enable: Boolean)
    fun setFaveSwitch(enable: Boolean)
    fun setPushSwitch(enable: Boolean)
    fun setTournamentData(tournamentListResponse: List<TournamentListModel>)
}
