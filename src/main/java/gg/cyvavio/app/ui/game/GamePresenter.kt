/*
 * Runs the screen for one game, where the user can mark it as a favourite, toggle push topics,
 * fill in game profiles and browse the game's tournaments with ads. onInit reads the game id and
 * favourite games from the view's intent, or fetches the favourites first and then runs again. It
 * then loads the game, and once that succeeds it shows the data and starts the profile and
 * tournament requests side by side. currentGameId, gameExtended, allFavGames and profiles are
 * shared state, and onFavoritesChange, save and onEnablePush read gameExtended, so they depend on
 * the game request having succeeded first.
 */
package gg.cyvavio.app.ui.game

import androidx.lifecycle.LifecycleOwner
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.messaging.FirebaseMessaging
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.domain.repository.TournamentListRepository
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.mapper.TournamentListConverter
import gg.cyvavio.app.model.request.profile.Info
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GameExtended
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.ui.home.tournament.AdsListModel
import gg.cyvavio.app.ui.home.tournament.AdsProvider
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const

/**
 * Besides driving the screen, the presenter listens to profile field input to enable saving and
 * serves the loaded ads as an AdsProvider.
 */
@Deprecated("use Fragmenrnt")
class GamePresenter(view: GameView) : RepositoryPresenter<GameView>(view as LifecycleOwner, false),
    GameProfileItem.InputChangeListener, AdsProvider {

    /**
     * Stays 0 when the intent has no "game_id" extra.
     */
    var currentGameId: Int = 0
    /**
     * Set only in the getGame success callback; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameExtended:GameExtended
    /**
     * Holds one item per profile field the view added; onInputChanges checks their validity and
     * save reads their gameProfile values. createGameProfileFields only appends to it.
     */
    var profiles: MutableList<GameProfileItem> = mutableListOf()
    lateinit var allFavGames: MutableList<Game>

    override fun onInit(view: GameView) {
        currentGameId = view.getIntent().getIntExtra("game_id", 0)
        // The cached topic set decides the initial push switch; it is only ever turned on here,
        // never off.
        val push = localData.getSafeCacheModel(UserTopics::class.java).topics
        if (push.contains("game_$currentGameId")) {
            view.setPushSwitch(true)
        }
        // When the extra is absent, loadFavs stores the fetched list in the intent and calls
        // onInit again, so the push check above runs twice in that case.
        val favGames = view.getIntent().getParcelableArrayExtra("fav_games")?.map {
            (it as Game)
        }
            ?:run {
                //не переданы, загрузим избранные игры и повторим инициализацию
                loadFavs()
                return
            }
        allFavGames = favGames.toMutableList()
        favGames.firstOrNull { it.id == currentGameId }?.apply {
            view.setFaveSwitch(true)
        }
        // Nothing below depends on the request having finished, so profiles and tournaments are
        // started only from its success callback.
        repositoryObserver.call(repositoryObserver.from(Common::class.java)
            .getGame(currentGameId), object : ResponseBehaviour<APICrutch<GameExtended>> {
            override fun onSuccess(data: APICrutch<GameExtended>) {
                gameExtended = data.data!!
                view.setData(gameExtended, getNamePlatforms(gameExtended))
                loadGameProfiles()
                // Both requests run after gameExtended is set, and their callbacks may arrive in
                // either order.
                getTournament()
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }

        })
    }

    private fun loadFavs() {
        repositoryObserver.call(repositoryObserver.from(User::class.java)
            .getFavGame(localData.myUserId), object : ResponseBehaviour<List<Game>> {
            override fun onSuccess(data: List<Game>) {
                // Writing the list into the intent means the repeated onInit takes the extra
                // branch instead of fetching again; on error the screen stays uninitialised.
                view.getIntent().putExtra("fav_games",data.toTypedArray())
                onInit(view)
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }

        })
    }

    private fun loadGameProfiles(){
        repositoryObserver.call(repositoryObserver.from(User::class.java)
            .getGameProfiles(myId), object : ResponseBehaviour<GameProfiles> {
            override fun onSuccess(data: GameProfiles) {
                createGameProfileFields(data)
            }

            override fun onError(error: MainError) {
                view.showError(error)
            }

        })
    }

    /**
     * Builds the profile fields, prefilling each gameTagID from an existing profile of the same
     * game (and platform, when not global). A global game gets one field with platform 0.
     * Otherwise each platform gets its own field, e.g. game 30 with platforms [1, 5] gives
     * requests (12, 1) and (30, 5).
     */
    private fun createGameProfileFields(gameProfiles:GameProfiles) {
        if (gameExtended.iGlobal) {
            profiles.add(view.addGameProfile(gameExtended,
                ProfileRequest(
                    currentGameId,
                    0,
                    Info().apply {
                        gameTagID = gameProfiles.data?.firstOrNull { it.game!!.id == currentGameId }?.info?.gameTagID
                    }
                )))
        } else {
            for (p in gameExtended.platforms) {
                //для платформ 1 и 2 профиль привязан к игре с id 12
                val idGame = when(p) {
                    1,2 -> 12
                    else -> this.gameExtended.id
                }
                profiles.add(view.addGameProfile(gameExtended,
                    ProfileRequest(
                        idGame,
                        p,
                        Info().apply {
                            gameTagID = gameProfiles.data?.firstOrNull { it.game!!.id == idGame && it.platformId == p }?.info?.gameTagID
                        }
                    )))
            }
        }
        view.showContent()
    }

    /**
     * Platform ids missing from the cached store are dropped, so two known platforms named A and B
     * give "A | B" and none known gives an empty string. "-" appears only when no store is cached
     * at all.
     */
    private fun getNamePlatforms(gameExtended: GameExtended): String {
        return if (gameExtended.iGlobal) {
            "Crossplatform"
        } else {
            val platforms = localData.getCacheModel(PlatformsStore::class.java)
            if (platforms!=null) {
                gameExtended.platforms
                    .mapNotNull { platforms.find(it) }
                    .map { it.name }
                    .joinToString(" | ")
            } else {
                "-"
            }
        }
    }

    /**
     * Ads are requested only after the tournaments load. The tournament list is shown whether the
     * ads succeed or fail, and inside the ad callbacks `it` still refers to the tournament result.
     */
    private fun getTournament() {
        TournamentListRepository(this)
            .onSuccessCallback {
                repository.call(apiAds
                    .getAdvertisements(mapOf("limit" to "300", "games" to currentGameId.toString())),
                    object : ResponseBehaviour<PaginationPage<AdsListModel>>{
                        override fun onSuccess(adsLoadedData: PaginationPage<AdsListModel>) {
                            view.setTournamentData(TournamentListConverter().convertToModel(it))
                            // Ads without an image are discarded and the rest are shuffled, so
                            // their order differs on each load.
                            adsData = adsLoadedData.data
                                .filter {  !it.image.isNullOrEmpty() }
                                .shuffled()
                            notifyItemAdsChanged()
                        }

                        override fun onError(error: MainError) {
                            view.setTournamentData(TournamentListConverter().convertToModel(it))
                            adsData = null
                            notifyItemAdsChanged()
                        }

                    })
            }
            .onFailCallback { view.showError(it) }
            .requestAllOfGame(currentGameId)

    }


    /**
     * Updates the local favourites before the server call. It adds only when absent, removes only
     * when present, and pushes to the filter only on adding. The whole id list is sent, and on
     * failure only a message is shown, so the local list is not reverted.
     */
    fun onFavoritesChange(checked: Boolean) {
        val isExistInFav = allFavGames.firstOrNull { it.id == currentGameId }
        if (!checked && isExistInFav != null) {
            allFavGames.remove(isExistInFav)
        }
        if (checked && isExistInFav == null) {
            allFavGames.add(gameExtended)
            addToFilter()
        }
        val ids = allFavGames.map { it.id }
        // The change result is reported before the server replies.
        view.onResultChange(Const.RESULT_CHANGE)

        repositoryObserver.call(
            repositoryObserver.from(User::class.java)
                .updateFavGames(myId, mapOf("games" to ids)),
            object : ResponseBehaviour<Empty> {
                override fun onSuccess(data: Empty) {
                }

                override fun onError(error: MainError) {
                    view.showInfo(error.message)
                }
            })
    }

    private fun addToFilter() {
        FilterRepository(repositoryObserver).addGame(gameExtended)
    }

    /**
     * For a global game, every profile is copied onto each of the game's platforms under
     * currentGameId; e.g. one profile with platforms [1, 2, 3] yields three requests. Otherwise
     * profiles are sent as built. In both cases entries with a blank tag are dropped.
     */
    fun save() {
        sendAnalytic("game_subscribe", ParametersBuilder().also {
            it.param("game", currentGameId.toString())
        }.bundle)
        val requests = if (gameExtended.iGlobal) {
            val profile = profiles.map { it.gameProfile }.toMutableList()
            gameExtended.platforms.flatMap { platform ->
                profile.map { p ->
                    ProfileRequest(
                        currentGameId,
                        platform,
                        info = p.info
                    )
                }
            }
        } else {
            profiles.map { it.gameProfile }
        }.filterNot { it.info?.gameTagID.isNullOrBlank() }

        val apiCrutch = APICrutch(requests)
        // Appends the saved game ids to the Amplitude user property "game_profiles".
        Amplitude.getInstance().identify(Identify().append("game_profiles", apiCrutch.data.map { it.gameId }.toIntArray()))

        repositoryObserver.call(repositoryObserver.from(User::class.java)
            .updateProfiles(apiCrutch), object : ResponseBehaviour<Empty> {
            override fun onSuccess(data: Empty) {
                view.finish()
            }

            override fun onError(error: MainError) {
                view.showInfo(error.message)
            }
        })
    }

    /**
     * Enabling adds the game topic and every platform topic of the game. Disabling collects the
     * removed topics in disable so they can be unsubscribed.
     */
    fun onEnablePush(checked: Boolean) {
        sendAnalytic("notification",  ParametersBuilder().also {
            it.param("enabled", if (checked) "true" else "false")
            it.param("game", currentGameId.toString())
        })
        val myTopics = localData.getSafeCacheModel(UserTopics::class.java)
        val disable = mutableSetOf<String>()
        if (checked) {
            myTopics.topics.add("game_$currentGameId")
            gameExtended.platforms.forEach {
                myTopics.topics.add("platform_$it")
            }
        } else {
            // A platform topic that another subscribed favourite game shares stays; the others
            // leave the stored set and are unsubscribed.
            myTopics.topics.remove("game_$currentGameId")
            disable.add("game_$currentGameId")
            gameExtended.platforms.forEach { platform ->
                if (allFavGames.none { it.id != currentGameId && myTopics.topics.contains("game_${it.id}") && platform in it.platforms }) {
                    myTopics.topics.remove("platform_$platform")
                    disable.add("platform_$platform")
                }
            }
        }
        // The set is stored before the Firebase calls, so the cache reflects the choice even if
        // they fail.
        localData.setCacheModel(myTopics)
        val firebase = FirebaseMessaging.getInstance()
        // Every topic remaining in the set is subscribed again, not only the newly added ones.
        myTopics.topics.forEach {
            firebase.subscribeToTopic(it)
        }
        disable.forEach {
            firebase.unsubscribeFromTopic(it)
        }
    }



    /**
     * One invalid field disables saving at once; a valid one enables it only if every profile is
     * valid.
     */
    override fun onInputChanges(valid: Boolean) {
        if (!valid) {
            view.enableSaveButton(false)
        } else {
            view.enableSaveButton(profiles.all { it.isValid })
        }
    }

    override fun onPlatformChanged() {
        view.onResultChange(Const.RESULT_CHANGE)
    }

    /**
     * Stays null until the ads load and again after an ad error, so adsSize reports 0 then.
     */
    private var adsData: List<AdsListModel>? = null
    override var adsIndex: Int = 0

    override val adsSize: Int get() = adsData?.size ?: 0

    /**
     * Only valid for an index below adsSize, that is, after a successful ad load.
     */
    override fun getAds(index: Int): AdsListModel {
        return adsData!![index]
    }
    /**
     * Runs the AdsProvider default first and then refreshes the view's ad item.
     */
    override fun notifyItemAdsChanged() {
        super<AdsProvider>.notifyItemAdsChanged()
        view.notifyItemAdsChanged()
    }

}
