/*
 * Drives the my-games screen. It loads the user's favourite games with the main game first, then
 * the profile tag and the leaderboard points and position for that game on the selected platform.
 * State lives in LiveData fields that onSubscribe binds to view methods, so values set in network
 * callbacks reach the view through observers. The main game is read from and written back to
 * localData, and the selected platform lives in FilterRepository; other code shares both.
 * requestEditGameId looks games up in a separate games cache that onFirstStart fills.
 */
package gg.cyvavio.app.ui.design2.myGames

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class MyGamesPresenter(view: MyGamesView) : BaseStatePresenter<MyGamesView>(view) {


    /**
     * Favourite games as shown, with the main game at index 0.
     */
    private val favGame = ListLiveData<Game>()
    /**
     * Id of the checked game; its observer persists it as localData.mainGame.
     */
    private val selectedGame = MutableLiveData<Int>()
    private val profileId = MutableLiveData<String>()
    /**
     * Starts at 0, and position starts at null; these are also the values set when no leaderboard
     * entry matches or the request fails.
     */
    private var points = MutableLiveData<Int>(0)
    private var position = MutableLiveData<Int?>(null)
    private var gamesError: MainError? = null
    /**
     * Counts leaderboard requests so that only the latest one may write points and position.
     */
    private var leaderboardRequest = 0

    /**
     * The argument is not read, so every reload repeats the full first-start loading.
     */
    fun reload(changed: Boolean) {
        onFirstStart()
    }


    override fun onInit() {
        view.showLoading(true)
        selectedGame.value = localData.mainGame
    }

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)
        favGame.observe(owner, view::onGame)
        points.observe(owner,view::setPoints)
        position.observe(owner,view::setPosition)
        profileId.observe(owner, view::onSetGameProfile)
        // Each change is written back, so the main game stays in step with the checked game;
        // LiveData also delivers the value set in onInit once the owner is active.
        selectedGame.observe(owner) {
            localData.mainGame = it
            view.onCheckGame(it)
        }

    }

    override fun onFirstStart() {
        super.onFirstStart()

        // Refreshes the games cache that requestEditGameId reads; a failure is stored rather than
        // shown.
        repositoryObserver.callDetach(repositoryObserver.from(Common::class.java).getGames(), object : ResponseBehaviour<List<Game>> {
            override fun onSuccess(data: List<Game>) {
                localData.setCacheModel(GamesStore(data))
            }

            override fun onError(error: MainError) {
                // a failed games cache refresh is kept for later edit requests
                gamesError = error
            }
        })
        repositoryObserver.call(repositoryObserver.from(User::class.java).getFavGame(localData.myUserId), object : ResponseBehaviour<List<Game>> {
            override fun onSuccess(data: List<Game>) {

                // the main game goes first
                mutableListOf<Game>().apply {
                    addAll(data)
                    if (this.size > 1)
                        // Sorting by a Boolean puts false first, and sortBy is stable. For
                        // example, ids [3, 7, 5] with main game 7 give keys [true, false, true]
                        // and the order [7, 3, 5].
                        sortBy { it.id != localData.mainGame }
                }.let(favGame::setValue)
                // Profiles and leaderboard are loaded only after the favourites succeed.
                loadProfiles()


                view.showContent()
            }

            override fun onError(error: MainError) {
                view.showError(error)

            }
        })

    }


    private fun loadProfiles() {

        repositoryObserver.call(repositoryObserver.from(User::class.java).getGameProfiles(myId), object : ResponseBehaviour<GameProfiles> {
            override fun onSuccess(gameProfile: GameProfiles) {
                val platform = FilterRepository.guiSelectedPlatform
                // Among the profiles for the main game, one on the selected platform is preferred,
                // otherwise the first for that game; null data or no match leaves profile null.
                val forGame = gameProfile.data?.filter { it.game!!.id ==localData.mainGame}
                var profile = forGame?.firstOrNull { it.platformId == platform }
                profile = profile ?: forGame?.firstOrNull()

                // If the chosen profile's game does not support the selected platform, the
                // platform switches to that game's first one and the leaderboard is requested
                // again for it.
                if (profile != null && !profile.game!!.platforms.contains(platform)) {

                    updateGuiPlatform(profile.game!!.platforms)
                    loadLeaderboad(FilterRepository.guiSelectedPlatform)

                }
                // Shown when no profile exists for the main game.
                profileId.value = profile?.info?.gameTagID ?: "..."

            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })
        // This runs without waiting for the profiles, using the current platform. The leaderboard
        // can therefore be requested twice, and points and position come from the latest request.
        loadLeaderboad(FilterRepository.guiSelectedPlatform)

    }


    private fun loadLeaderboad(platform: Int) {
        // For example, two calls give requests 1 and 2; when the reply to request 1 arrives,
        // leaderboardRequest is already 2, so that reply is dropped.
        val request = ++leaderboardRequest
        repository.call(apiUser.getUsersLeaderboard(App.mainComponent.localData().myUserId), object : ResponseBehaviour<List<LeaderboardUserItem>> {
            override fun onSuccess(data: List<LeaderboardUserItem>) {
                if (request != leaderboardRequest) return
                // The platform is the value passed in at call time, while the main game is read
                // when the reply arrives.
                val result = data.filter { it.gameId ==  localData.mainGame }.firstOrNull { it.platformId == platform }

                if (result == null) {
                    this@MyGamesPresenter.points.value = (0)
                    this@MyGamesPresenter.position.value = (null)

                } else {
                    this@MyGamesPresenter.points.value = (result.points)
                    this@MyGamesPresenter.position.value = (result.leaderboardPosition)
                }

            }

            override fun onError(error: MainError) {
                if (request != leaderboardRequest) return
                this@MyGamesPresenter.points.value = (0)
                this@MyGamesPresenter.position.value = (null)
            }
        })
    }


    /**
     * Setting selectedGame also persists it as the main game and notifies the view through the
     * observer added in onSubscribe.
     */
    fun onCheck(data: Game) {
        selectedGame.value = data.id
        updateGuiPlatform(data.platforms)
    }

    /**
     * Keeps the selected platform when the game supports it and otherwise takes the game's first
     * platform; this expects a non-empty list, since first() throws on an empty one.
     */
    private fun updateGuiPlatform(platforms: ArrayList<Int>) {
        if (!platforms.contains(FilterRepository.guiSelectedPlatform)) {
            FilterRepository.guiSelectedPlatform = platforms.first()
        }
    }


    /**
     * Fetches profiles, then favourites, and only then looks the game up in the cache, so the
     * editor receives the current favourites and profiles.
     */
    fun requestEditGameId(gameId: Int) {
        repositoryObserver.call(repositoryObserver.from(User::class.java).getGameProfiles(myId), object : ResponseBehaviour<GameProfiles> {
            override fun onSuccess(gameProfile: GameProfiles) {

                repositoryObserver.call(repositoryObserver.from(User::class.java).getFavGame(localData.myUserId), object : ResponseBehaviour<List<Game>> {
                    override fun onSuccess(data: List<Game>) {

                        val games = App.mainComponent.localData().getCacheModel(GamesStore::class.java)
                        val error = gamesError
                        // A stored refresh error is shown only when the cache is empty; if a cache
                        // is present, an older error is ignored.
                        if (games == null && error != null) {
                            view.showError(error)
                            return
                        }
                        // A missing cache with no stored error and an id absent from the cache
                        // both give the same message.
                        if (games == null || games.find(gameId) == null) {
                            view.showError("Not found game")
                            return
                        }
                        val gameToEdit = games.find(gameId)!!
                        view.navigateToGameProfileEdit(data, gameToEdit, gameProfile.data)
                    }

                    override fun onError(error: MainError) {
                        view.showError(error)
                    }
                })

            }

            override fun onError(error: MainError) {
                view.showError(error)
            }
        })

    }
}
