/*
 * Callbacks ClanEditPresenter uses to drive the edit screen. Extending IntentProvider lets the
 * presenter read the launch intent as well.
 */
package gg.cyvavio.app.ui.clan.edit

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.base.IntentProvider
import gg.cyvavio.app.model.response.clan.Clan

interface ClanEditView : LifecycleOwner, IntentProvider {
    fun setClan(clan: Clan)
    fun onSuccess(data: Clan)
    fun onDeleted()
    fun showErrorName(show: Boolean)
    fun showErrorDesc(show: Boolean)
    fun showError(message: String?)
}
