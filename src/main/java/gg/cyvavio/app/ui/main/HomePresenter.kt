/*
 * Drives the home screen by filling LiveData holders from locally stored profile values,
 * refreshing them from the profile request, and forwarding each holder's changes to HomeView once
 * onSubscribe attaches observers for a lifecycle owner. onInit loads the profile and fetches the
 * platform list only when no PlatformsStore is cached. On first start the main game is resolved
 * from local data, falling back to the first favourite game or a games reload, and only a resolved
 * game leads to the leaderboard request that sets points and position. Profile navigation passes
 * the current points and position to the view.
 */
package gg.cyvavio.app.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseViewModelPresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.domain.repository.UserProfileRepository
import gg.cyvavio.app.model.CurrentUserProfile
import gg.cyvavio.app.model.response.Country
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.platforms.Platform
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class HomePresenter(view: HomeView) : BaseViewModelPresenter<HomeView>(view) {

    private val userName = MutableLiveData<String>()
    private val userNick = MutableLiveData<String>()
    private val userPhoto = MutableLiveData<String>()
    /**
     * Starts null, which onMainGameObserved turns into disableGameFunction until setMainGame finds
     * a game.
     */
    private val mainGame = MutableLiveData<Game?>(null)
    /**
     * Points default to 0 and position to null, the same pair the leaderboard code writes back
     * whenever no entry matches or the request fails.
     */
    private val points = MutableLiveData(0)
    private val position = MutableLiveData<Int?>(null)
    private val balanceValue = MutableLiveData<String>()

    fun onProfileChange(userProfile: UserProfile? = null) {
        if (userProfile != null) {
            onInit()
        } else {
            onInit()
        }
    }

    /**
     * Shows the locally stored name, avatar and nickname at once, so the screen is filled before
     * loadProfile replaces them with server values.
     */
    override fun onInit() {
        userName.value = App.mainComponent.localData().username
        userPhoto.value = App.mainComponent.localData().avatar
        userNick.value = App.mainComponent.localData().nickname

        loadProfile()

        // Platforms are requested only when no PlatformsStore is cached; a failed request is
        // ignored, so the next onInit tries again.
        if (localData.getCacheModel(PlatformsStore::class.java) == null) {
            into(apiCommon.getPlatforms(),
                object : ResponseBehaviour<List<Platform>> {
                    override fun onSuccess(data: List<Platform>) {
                        localData.setCacheModel(PlatformsStore(data))
                    }

                    override fun onError(error: MainError) {
                    }
                })
        }
    }

    private fun loadProfile() {
        into(apiUser.getMyProfile(),
            object : ResponseBehaviour<CurrentUserProfile> {
                override fun onSuccess(data: CurrentUserProfile) {
                    profileInit(data)
                }

                // Every error is shown; code 1004 also sends the user to the login flow with no
                // registration state.
                override fun onError(error: MainError) {
                    view.showError(error.message)
                    if (error.code == 1004) {
                        view.navigateToLoginStep(null)
                    }
                }
            })
    }

    /**
     * Drops the fraction only for whole values, e.g. 12.0 becomes "12" while 12.5 stays "12.5";
     * null input yields null.
     */
    private fun formatValue(value: Float?): String? {
        if (value == null) {
            return null
        }

        return if (value == value.toInt().toFloat())
            value.toInt().toString() else
            value.toString()
    }

    private fun profileInit(profile: CurrentUserProfile) {
        // Any state other than REGISTRATION_FINISHED sends the user back to that registration step
        // and leaves the cache and holders unchanged.
        if (profile.registrationState != "REGISTRATION_FINISHED") {
            view.navigateToLoginStep(profile.registrationState)
            return
        }

        saveLocalCache(profile)

        userName.value = profile.name
        userNick.value = profile.nickname
        userPhoto.value = profile.avatar
        // Uses the TURQ wallet only; a missing wallet or a null value falls back to "0".
        balanceValue.value = formatValue(profile.wallets.find { it.currency == "TURQ" }?.value) ?: "0"
    }

    override fun onFirstStart() {
        super.onFirstStart()
        setMainGame()
    }

    /**
     * Observers are bound to the given owner, so values set before this call are delivered once
     * the owner is active.
     */
    override fun onSubscribe(owner: LifecycleOwner) {
        userName.observe(owner) { view.setName(it) }
        userPhoto.observe(owner) { view.setPhoto(it) }
        userNick.observe(owner) { view.setNick(it) }
        mainGame.observe(owner) { onMainGameObserved(it) }
        points.observe(owner) { view.setPoints(it) }
        position.observe(owner) { view.setPosition(it) }
        balanceValue.observe(owner) { view.setBalance(it) }
    }

    private fun onMainGameObserved(game: Game?) {
        if (game == null) {
            view.disableGameFunction()
        } else {
            view.setGame(game)
        }
    }

    /**
     * Null name and nickname are stored as empty strings; these stored values are what onInit
     * shows first on the next start.
     */
    private fun saveLocalCache(profile: UserProfile) {
        App.mainComponent.localData().username = profile.name ?: ""
        App.mainComponent.localData().nickname = profile.nickname ?: ""
        App.mainComponent.localData().avatar = profile.avatar
        App.mainComponent.localData().country = Country(profile.countryId, profile.country)
    }

    /**
     * A main game id of 0 means none is chosen, so the first favourite is looked up instead. An id
     * missing from the cached GamesStore triggers a games reload, which calls this again if the
     * reloaded list contains it.
     */
    private fun setMainGame() {
        val gamesStore = localData.getSafeCacheModel(GamesStore::class.java)
        val mainGameId = App.mainComponent.localData().mainGame
        if (mainGameId == 0) {
            mainGame.value = null
            loadFavGames()
            return
        }
        val game = gamesStore.find(mainGameId)
        if (game != null) {
            mainGame.value = game
            // The leaderboard is loaded only once a game is known, since its entries are filtered
            // by this id.
            loadLeaderboard()
        } else {
            loadGames()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes points and position on each restart, reading the current main game id from
        // local data again.
        loadLeaderboard()
    }

    private fun loadLeaderboard() {
        // The id is read before the request, so the callback filters by the game that was current
        // when the call started; 0 means none and skips the request.
        val mainGameId = App.mainComponent.localData().mainGame
        if (mainGameId == 0) {
            return
        }
        repository.call(
            api = apiUser.getUsersLeaderboard(App.mainComponent.localData().myUserId),
            behaviour = object : ResponseBehaviour<List<LeaderboardUserItem>> {
                override fun onSuccess(data: List<LeaderboardUserItem>) {
                    val selectedPlatformId = FilterRepository.guiSelectedPlatform
                    // For entries game 5 on platform 2 and game 5 on platform 3, with main game 5
                    // and selected platform 3, the platform 3 entry is used; with selected
                    // platform 7 the first game 5 entry is used; with no game 5 entry both values
                    // reset.
                    val leaders = data.filter { it.gameId == mainGameId }

                    val filteredLeaders =
                        leaders.find { it.platformId == selectedPlatformId }

                    // Prefer the entry for the selected platform, otherwise any entry for the main game
                    val leader = filteredLeaders
                        ?: leaders.find { it.gameId == mainGameId }
                        ?: run {
                            // The return leaves onSuccess, so the assignments after the elvis
                            // chain run only when an entry was found.
                            points.value = 0
                            position.value = null
                            return
                        }

                    points.value = leader.points
                    position.value = leader.leaderboardPosition
                }

                override fun onError(error: MainError) {
                    points.value = 0
                    position.value = null
                }
            },
        )
    }

    /**
     * An empty favourites list or an error leaves the main game unset, so game features stay
     * disabled.
     */
    private fun loadFavGames() {
        val api = repositoryObserver.from(User::class.java)
        repositoryObserver.call(
            api = api.getFavGame(userId = localData.myUserId),
            behaviour = object : ResponseBehaviour<List<Game>> {
                override fun onSuccess(data: List<Game>) {
                    if (data.isNotEmpty()) {
                        // Persisting the first favourite's id makes the repeated setMainGame take
                        // the non-zero branch instead of coming back here.
                        App.mainComponent.localData().mainGame = data.first().id
                        setMainGame()
                    }
                }

                override fun onError(error: MainError) {
                }
            }
        )
    }

    private fun loadGames() {
        into(apiCommon.getGames(), object : ResponseBehaviour<List<Game>> {
            override fun onSuccess(data: List<Game>) {
                val store = GamesStore(data)
                localData.setCacheModel(store)
                // setMainGame runs again only when the reloaded list has the id; otherwise the
                // main game stays unchanged and no further reload is started.
                if (store.find(App.mainComponent.localData().mainGame) != null) {
                    setMainGame()
                }
            }

            override fun onError(error: MainError) {
                view.showError(error.message)
            }
        })
    }

    fun onMainGameChange(result: Int?) {
        // Re-resolves the main game from the id held in local data.
        setMainGame()
    }

    fun onProfileClick() {
        // Passes the last leaderboard values, which are still 0 and null if no entry was loaded.
        view.navigateToProfile(points.value, position.value)
    }

    fun onProfileEditClick() {
        // Fetches the profile through UserProfileRepository and opens the edit screen with it, or
        // shows the failure message.
        UserProfileRepository(this)
            .onSuccessCallback { profile ->
                view.navigateToProfileEdit(profile)
            }
            .onFailCallback { view.showError(it.message) }
            .request()
    }
}
