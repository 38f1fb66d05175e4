/*
 * Holds the edit form's state and turns it into clan API calls for ClanEditView. The view pushes
 * text through setText and a picked image through setImage. create checks that the name is 3 to 30
 * characters and the description at most 1000, picks one of four update calls, and reports back
 * through onSuccess or showError. Member removal and clan deletion go through the same repository
 * and also report through the view.
 */
package gg.cyvavio.app.ui.clan.edit

import android.net.Uri

import com.google.firebase.analytics.ktx.ParametersBuilder

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.ui.team.teamEdit.OnMateRoleChangeListener
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

import okhttp3.MediaType
import okhttp3.RequestBody

class ClanEditPresenter(_view: ClanEditView) : RepositoryPresenter<ClanEditView>(_view),
    OnMateRoleChangeListener {

    /**
     * Both stay null until setText first runs, so a save before any typing is reported as a bad
     * name.
     */
    var clanName: String? = null
    var clanDesc: String? = null
    lateinit var clan: Clan
    var resultUri: Uri? = null

    override fun onInit(view: ClanEditView) {
        // Reads the clan the activity was started with. A missing extra makes this cast throw.
        clan = view.intent.getSerializableExtra(Clan::class.simpleName) as Clan
        view.setClan(clan)
    }

    fun setImage(uri: Uri?) {
        resultUri = uri
    }

    fun create() {
        // For example, a 2-character name fails here and only showErrorName(true) runs. A
        // 30-character name with a 1001-character description passes this check but stops on the
        // next one.
        if (clanName != null && clanName!!.length <= 30 && clanName!!.length >= 3) {
            if (clanDesc != null && clanDesc!!.length > 1000) {
                view.showErrorDesc(true)
                return
            }
            try {
                val tag = RequestBody.create(MediaType.parse("multipart/form-data"), "PUT")
                // The overload depends on whether an image was picked and whether the description
                // is blank. A blank description, such as three spaces, is left out of the request.
                // Both image variants also send a form-data part holding the text PUT.
                val call = when {
                    resultUri == null -> {
                        when {
                            clanDesc.isNullOrBlank() -> apiClan.update(clan.id, clanName!!)
                            else -> apiClan.update(
                                clan.id,
                                clanName!!,
                                clanDesc ?: ""
                            )
                        }
                    }
                    clanDesc.isNullOrBlank() -> apiClan.update(
                        clan.id,
                        clanName!!,
                        formPartImage(resultUri!!),
                        tag
                    )
                    else -> apiClan.update(
                        clan.id, clanName!!,
                        clanDesc ?: "",
                        formPartImage(resultUri!!),
                        tag
                    )
                }
                repository.call(call, object : ResponseBehaviour<APICrutch<Clan>> {
                    override fun onSuccess(data: APICrutch<Clan>) {
                        view.onSuccess(data.data)
                    }

                    override fun onError(error: MainError) {
                        view.showError(error.message)
                    }
                })
            } catch (ex: Exception) {
                // Exceptions thrown while building or starting the request are shown as a message
                // rather than propagated.
                view.showError(ex.message)
            }
        } else {
            view.showErrorName(true)
        }
    }

    /**
     * Only clears errors once a value is valid again; errors are raised only by create.
     */
    fun setText(title: String, desc: String) {

        clanName = title
        clanDesc = desc

        if (clanName!!.length <= 30 && clanName!!.length >= 3) {
            view.showErrorName(false)
        }
        if (clanDesc != null && clanDesc!!.length <= 1000) {
            view.showErrorDesc(false)
        }
    }

    fun delete() {
        // On success the view is finished first, then the deletion event is logged with the clan's
        // game, platform and id.
        repository.call(apiClan.delete(clan.id), object : ResponseBehaviour<Empty> {
            override fun onSuccess(data: Empty) {
                view.onDeleted()
                sendAnalytic("clan_deleted")
            }

            override fun onError(error: MainError) {
                view.showError(error.message)
            }
        })
    }

    override fun sendAnalytic(event: String) {
        val params = ParametersBuilder().apply {
            param("game", clan.gameId.toLong())
            param("platform", clan.platformId.toLong())
            param("id", clan.id.toLong())
        }
        super.sendAnalytic(event, params)
    }

    override fun onChange(mate: Mate, newRole: String) {

    }

    override fun onRemove(model: Mate) {
        repository.call(
            apiClan.leave(
                clan.id,
                model.id
            ),
            object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                    // The mate is dropped locally only after the server confirms, then setClan
                    // rebuilds the form and list from the updated clan.
                    clan.mates.remove(model)
                    view.setClan(clan)
                }

                override fun onError(error: MainError) {
                    view.showError(error.message)
                }
            })
    }
}
