/*
 * Runs the clan creation screen by loading games from FilterRepository on init and keeping the
 * list narrowed to the chosen platform. It also holds the chosen game, platform, name, description
 * and optional image until create() sends them. create() checks the name and description lengths,
 * then builds a multipart request with one of four apiClan.create overloads, depending on whether
 * a description and an image are present. On success it logs a "clan_created" analytics event and
 * passes the new clan id to the view, and a 406 "should have profile" error asks the view for a
 * profile for the chosen game.
 */
package gg.cyvavio.app.ui.clan.create

import android.net.Uri

import com.google.firebase.analytics.ktx.ParametersBuilder

import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.model.mapper.Filters
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.OnClickEvent

class ClanCreatePresenter(_view: ClanCreateView) : RepositoryPresenter<ClanCreateView>(_view),
    OnClickEvent<Game> {
    /**
     * Filled when filters load; empty until then, or when they fail to load.
     */
    private var games: List<Game> = emptyList()
    /**
     * Set only through setImage; while null the request carries no image part.
     */
    var resultUri: Uri? = null
    /**
     * Stays -1 until games load, and falls back to -1 when the chosen platform has no games; it is
     * sent as is.
     */
    var gameId = -1
    var platformId = -1

    var clanName: String? = null
    var clanDesc: String? = null

    override fun onInit(view: ClanCreateView) {
        FilterRepository(repositoryObserver).getFilters(false, object :
            ResponseBehaviour<Filters> {
            override fun onSuccess(data: Filters) {
                games = data.game
                // Unless choicePlatform ran earlier, platformId is still -1 here, so this usually
                // shows no games until choicePlatform(1) below selects platform 1 and its first
                // game.
                view.setGames(games.filter { it.platforms.contains(platformId) }, -1)
                choicePlatform(1)
            }

            override fun onError(error: MainError) {

            }

        })
    }

    /**
     * Redraws the current platform's list with the tapped game marked, then makes it the game sent
     * on create.
     */
    override fun onClickAdapter(pos: Int, data: Game) {
        view.setGames(games.filter { it.platforms.contains(platformId) }, data.id)
        gameId = data.id

    }

    fun choicePlatform(choicePlatformId: Int) {
        platformId = choicePlatformId
        // Marks and chooses the first game of the new platform, or -1 if none; a tap changes it.
        val platformGames = games.filter { it.platforms.contains(platformId) }
        gameId = platformGames.firstOrNull()?.id ?: -1
        view.setGames(platformGames, gameId)
        view.setUpPlatform(choicePlatformId)
    }

    /**
     * JvmName keeps these extensions' JVM signatures distinct from the one-argument formData and
     * formPartImage they delegate to.
     */
    @JvmName("formDataOf") private fun String.formData(): okhttp3.RequestBody = formData(this)
    @JvmName("formPartImageOf") private fun Uri.formPartImage(): okhttp3.MultipartBody.Part = formPartImage(this)

    fun setImage(uri: Uri?) {
        this.resultUri = uri
    }

    /**
     * A name of 3 to 30 characters is required: "ab" gets showErrorName(true) and nothing is sent.
     * A description over 1000 characters calls showErrorDesc(true) and stops.
     */
    fun create() {
        if (clanName != null && clanName!!.length <= 30 && clanName!!.length >= 3) {
            if (clanDesc != null && clanDesc!!.length > 1000) {
                view.showErrorDesc(true)
                return;
            }
            // Any exception thrown while building the parts or starting the call is shown through
            // showError with its message.
            try {
                // A blank description such as "   " is left out of the request instead of being
                // sent.
                val call = if (resultUri == null) {
                    if (clanDesc.isNullOrBlank())
                        apiClan.create(
                            clanName!!.formData(),
                            gameId.toString().formData(),
                            platformId.toString().formData()
                        )
                    else {
                        apiClan.create(
                            clanName!!.formData(),
                            gameId.toString().formData(),
                            platformId.toString().formData(),
                            clanDesc!!.formData()
                        )
                    }
                } else {
                    if (clanDesc.isNullOrBlank())
                        apiClan.create(
                            clanName!!.formData(),
                            gameId.toString().formData(),
                            platformId.toString().formData(),
                            resultUri!!.formPartImage()
                        )
                    else {
                        apiClan.create(
                            clanName!!.formData(),
                            gameId.toString().formData(),
                            platformId.toString().formData(),
                            clanDesc!!.formData(),
                            resultUri!!.formPartImage()
                        )
                    }
                }

                repository.call(call, object : ResponseBehaviour<APICrutch<Clan>> {
                    override fun onSuccess(data: APICrutch<Clan>) {
                        sendAnalytic("clan_created", data.data)
                        view.wasCreated(data.data.id)
                    }

                    override fun onError(error: MainError) {
                        // Only a 406 whose message mentions "should have profile" routes to
                        // needProfile with the chosen gameId; every other error shows its message.
                        if (error.code == 406 && error.message.orEmpty()
                                .contains("should have profile")
                        ) {
                            view.needProfile(gameId)
                        } else
                            view.showError(error.message)
                    }

                })
            } catch (e: Exception) {
                view.showError(e.message)
            }
        } else
            view.showErrorName(true)

    }

    /**
     * Sends the created clan's game, platform and id as long parameters through the base
     * sendAnalytic.
     */
    fun sendAnalytic(event: String, clan: Clan) {
        val parametersBuilder = ParametersBuilder()
        parametersBuilder.param("game", clan.gameId.toLong())
        parametersBuilder.param("platform", clan.platformId.toLong())
        parametersBuilder.param("id", clan.id.toLong())

        super.sendAnalytic(event, parametersBuilder)
    }

    /**
     * Only clears the name and description errors once the values become valid; setting the errors
     * is left to create().
     */
    fun setText(title: String, desc: String) {
        clanName = title
        clanDesc = desc
        if (clanName != null && clanName!!.length >= 3
            && clanName!!.length <= 30
        ) {
            view.showErrorName(false)
        }
        if (clanDesc!!.length <= 1000) {
            view.showErrorDesc(false)
        }
    }

}
