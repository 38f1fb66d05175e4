/*
 * Drives a leaderboard screen. It loads the cached game list, then the seasons, then a filter, and
 * finally requests a solo, team or clan board for the current season. The filter comes either from
 * the screen's bundle ("asSingle" mode) or from the cached filter plus FilterRepository. The
 * shared SavedFilerLeaderboard in filter holds platform, game, type and region, and every reload
 * writes it back to local cache so the next visit starts from the same choices. Board rows become
 * RatingItems with the user's own row or entity marked, and the choice* methods are the view's
 * entry points: each changes filter, updates its control and reloads.
 */
package gg.cyvavio.app.ui.home.leaderboard

import android.content.Intent
import android.util.Log

import com.amplitude.api.Amplitude
import com.google.gson.annotations.SerializedName

import gg.cyvavio.app.domain.api.Clans
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.Team
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.FilterRepository
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.mapper.Filters
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.leaderboard.LeaderboardClanItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardTeamItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.response.teams.UserTeam
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.OnClickEvent

/**
 * Serves as both presenter and the list's click handler. games and season are lateinit and are
 * filled by onInit's callbacks; reading either before they are set throws, so
 * setUpAfterFilterLoaded must only run after both loads.
 */
class GlobalLeaderboardPresenter(_view: LeaderboardFragmentView, fragment: Boolean) : RepositoryPresenter<LeaderboardFragmentView>(_view,
    fragment ), OnClickEvent<RatingItem> {
   /**
    * Set only from onInit's callback, and only with a non-empty list; otherwise loadData never
    * runs.
    */
   internal lateinit var games: List<Game>
    /**
     * Whether this is initialized decides if reload(force) can pick a season locally or must fetch
     * the list first.
     */
    private lateinit var season: List<Season>
    /**
     * Null means the user's clans are not known yet. Once set, from the bundle's "seletedId" or
     * from the clan request, it is reused on every reload and never reset.
     */
    private var myClans: List<Int>?=null
    /**
     * Null until getMyTeammates answers; afterwards reused for every team reload, like myClans.
     */
    private var myTeams: List<Int>?=null
    val myUserId = myId

    /**
     * Holds defaults until loadData or loadFilters replaces it.
     */
    internal var filter = SavedFilerLeaderboard()

    /**
     * Both branches do the same game load; the asSingle branch only turns the spinner on after
     * registering the observer and returns early. A null or empty game list shows "No data" and
     * stops the chain.
     */
    override fun onInit(view: LeaderboardFragmentView) {
        Amplitude.getInstance().logEvent(
            "screen_view",
            Utils.paramToJson("screen_name", "Leaderboard")
        );

        if (view.getMyBundle() != null && view.getMyBundle()!!.getBoolean("asSingle")) {
            App.mainComponent.localDataCache().getGames(this){
                LogApp.d("localDataCache ","Observer GlobalLeaderboardPresenter data" + it?.size)
                if (it != null && it.isNotEmpty()){
                    games = it
                    loadData()
                }else view.showError("No data")
            }
            view.showLoading(true)
            return
        }
        view.showLoading(true)
        App.mainComponent.localDataCache().getGames(this){
            LogApp.d("localDataCache ","Observer GlobalLeaderboardPresenter data" + it?.size)
            if (it != null && it.isNotEmpty()){
                games = it
                loadData()
            }else view.showError("No data")
        }
    }

    /**
     * In asSingle mode the filter comes from the bundle's platformId, gameId and type, and the
     * filter controls are hidden. Otherwise it comes from loadFilters. Both paths fetch seasons
     * first, so setUpAfterFilterLoaded can choose one.
     */
    private fun loadData(){
        if (view.getMyBundle() != null && view.getMyBundle()!!.getBoolean("asSingle")) {
            view.hideAllFilters()
            val platformId = view.getMyBundle()!!.getInt("platformId")
            val gameId = view.getMyBundle()!!.getInt("gameId")
            filter = SavedFilerLeaderboard(
                platformId,
                gameId,view.getMyBundle()!!.getSerializable("type") as LeaderboardType
            )
            // For a single clan board, the bundle's selected id becomes the only own clan, which
            // also stops loadClanLeaderboard from requesting the user's clans.
            if (filter.type==LeaderboardType.CLAN)
            myClans = arrayListOf(view.getMyBundle()!!.getInt("seletedId"))

            // Goes straight to setUpAfterFilterLoaded and skips loadFilters, so a cached filter
            // cannot override the bundle's.
            repository.call(
                repository.from(Common::class.java)
                    .getSeasons(1, 64), object : ResponseBehaviour<PaginationPage<Season>> {
                    // Without seasons no board is requested: the season header is cleared and the
                    // empty state shown.
                    override fun onError(error: MainError) {
                        view.showLoading(false)
                        view.updateSeason(null)
                        view.showEmpty()
                    }

                    override fun onSuccess(data: PaginationPage<Season>) {
                        season = data.data
                        setUpAfterFilterLoaded()
                    }
                })


        } else {
            repository.call(repository.from(Common::class.java)
                .getSeasons(1, 64), object : ResponseBehaviour<PaginationPage<Season>> {
                override fun onError(error: MainError) {
                    view.showLoading(false)
                    view.updateSeason(null)
                    view.showEmpty()
                }

                override fun onSuccess(data: PaginationPage<Season>) {
                    season = data.data
                    loadFilters()
                }
            })
        }

    }

    /**
     * The cached filter is read before the request, so its value is fixed when onSuccess runs.
     */
    private fun loadFilters() {
        val cacheFilter = App.mainComponent.localData()
            .getCacheModel(SavedFilerLeaderboard::class.java)

        FilterRepository(this.repositoryObserver).getFilters(
            false,
            object : ResponseBehaviour<Filters> {

                override fun onSuccess(data: Filters) {
                    // With no cache, the platform is the first platform of the game matching the
                    // first selected filter game, and the game id is the stored main game. If
                    // nothing matches, filter keeps its defaults. A cached filter is kept except
                    // that its game is reset to the main game.
                    if (cacheFilter == null) {
                        data.selectedGame.firstOrNull()?.let { firstGame ->
                            games.firstOrNull { it.id == firstGame }?.let { myGame ->
                                filter =
                                    SavedFilerLeaderboard(
                                        myGame.platforms.first(),
                                        localData.mainGame
                                    )
                            }

                        }
                    } else filter = cacheFilter.also { it.gameId = localData.mainGame }

                    setUpAfterFilterLoaded()

                }

                // On failure setUpAfterFilterLoaded is never called, so no board or game list is
                // shown.
                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)

                }
            })
    }

    /**
     * Pushes the filter into the view's controls, starts the board load, and fills the game
     * selector with the games on the chosen platform. For example, with platformId 2 only games
     * whose platforms contain 2 are offered.
     */
    private fun setUpAfterFilterLoaded() {
        view.setUpPlatform(filter.platformId)
        view.setUpType(filter.type)
        view.setUpRegion(filter.isGlobal)
        reload()

        if (games.isEmpty()) view.showEmpty()
        else {

            view.setGames(games.filter { it.platforms.contains(filter.platformId) }, localData.mainGame)
            view.showContent()
        }
        // reload only starts a request, so this runs before the board arrives; the board callbacks
        // set the final loading state.
        view.showLoading(false)
    }

    /**
     * Without force and with seasons loaded, the season is the first whose game_id equals
     * filter.gameId, or null if none matches. For example, seasons for games 5 and 7 with gameId 7
     * give the game-7 season. With force, or before seasons exist, the list is fetched again
     * first.
     */
    fun reload(force:Boolean=false) {
        val currentSeason =
            if (!force && this::season.isInitialized) season.firstOrNull { it.game_id == filter.gameId }
            else {
                view.showLoading(true)

                repository.call(repository.from(Common::class.java)
                    .getSeasons(1, 64), object : ResponseBehaviour<PaginationPage<Season>> {
                    override fun onError(error: MainError) {
                        view.showLoading(false)
                        view.updateSeason(null)
                        view.showEmpty()
                    }

                    override fun onSuccess(data: PaginationPage<Season>) {
                        season = data.data
                        reload(season.firstOrNull { it.game_id == filter.gameId })
                    }
                })
                // Leaves reload itself, so reload(currentSeason) is skipped; the fetch callback
                // continues with reload(s) instead.
                return
            }

        reload(currentSeason)
    }

    /**
     * Saves the filter on every reload, which is what loadFilters later reads back. s may be null;
     * the board requests then send Int.MAX_VALUE as the season id.
     */
    private fun reload (s: Season?){
        App.mainComponent.localData().setCacheModel(filter)

        view.showLoading(true)
        view.updateSeason(s)

        // For any other type nothing is requested and the spinner turned on above stays on.
        if (filter.type == LeaderboardType.SOLO) loadSoloLeaderboard(s)
        else if (filter.type == LeaderboardType.TEAM) loadTeamLeaderboard(s)
        else if (filter.type == LeaderboardType.CLAN) loadClanLeaderboard(s)
    }

    private fun loadSoloLeaderboard(s: Season?) {
        val game = getGameById(filter.gameId)
        // Games flagged iGlobal are queried with platform 0 rather than the chosen platform; the
        // same rule is repeated in the clan and own-row requests.
        val platformId =
            if (game?.iGlobal == true) 0
            else filter.platformId

        // Global boards pass no country, local boards add localData.country.id. Both ask for at
        // most limit rows.
        repositoryObserver.call(
            if (filter.isGlobal) repositoryObserver
                .from(Common::class.java)
                .getLeaderboard(
                    platformId,
                    filter.gameId,
                    limit,
                    s?.id ?: Int.MAX_VALUE
                )
            else repositoryObserver.from(Common::class.java)
                .getLocalLeaderboard(
                    platformId,
                    filter.gameId,
                    limit,
                    s?.id ?: Int.MAX_VALUE, localData.country.id
                ),
            object : ResponseBehaviour<List<LeaderboardUserItem>> {

                override fun onSuccess(data: List<LeaderboardUserItem>) {
                    if (data.isEmpty()) {
                        view.showEmpty()
                        view.showLoading(false)
                    } else {

                        val list = mapedList(data){it == myUserId}

                        // If the user is not on the page, a full page (at least limit rows) means
                        // they may rank lower, so their row is fetched. A shorter page means they
                        // are unranked, so a placeholder with 0 points and position -1 is
                        // appended. For example, 40 rows give the placeholder and 100 rows call
                        // loadMeSolo.
                        if (list.firstOrNull { it.you == true } == null) {
                            if (data.size >= limit) loadMeSolo(list,s)
                            else {
                                list.add(
                                    RatingItem(
                                        localData.avatar,
                                        localData.username, 0, -1, true,
                                        meIntent
                                    )
                                )
                                view.setList(list)
                                view.showLoading(false)
                                view.showContent()
                            }

                        } else {
                            view.setList(list)
                            view.showLoading(false)
                            view.showContent()

                        }

                    }
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })
    }

    /**
     * Returns null when the id is not in games; callers then treat the game as not iGlobal.
     */
    private fun getGameById(gameId: Int): Game? = games.firstOrNull { it.id == gameId }

    /**
     * Positions come from list order, not from the response: index 0 becomes rank 1. checker
     * receives each entity id and sets the row's you flag, and the click intent comes from each
     * item.
     */
    private fun mapedList(data: List<LeaderboardItem>,checker:(Int)->Boolean) = data.mapIndexed { i,l->
        RatingItem(
            l.entity.entityPhoto,
            l.entity.entityName,
            l.points,
            i+1,
            checker(l.entity.entityId),
            l.getIntent(view)
        )
    }.toMutableList()

    /**
     * Uses the known clan ids when present, otherwise fetches up to 100 of the user's clans and
     * caches their ids before loading the board.
     */
    private fun loadClanLeaderboard(s: Season?) {
        myClans?.also { loadClanLeaderboard(it,s)
            return
        }
        repositoryObserver.call(
            repositoryObserver.from(Clans::class.java)
                .getUserClans(1, 100, myUserId),

            object : ResponseBehaviour<PaginationPage<Clan>> {

                override fun onSuccess(data: PaginationPage<Clan>) {
                    myClans = data.data.map { it.id }
                    loadClanLeaderboard(myClans!!,s)

                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })
    }

    /**
     * Same pattern as the clan lookup: the team ids are taken from the user's teammates response
     * and cached in myTeams.
     */
    private fun loadTeamLeaderboard(s: Season?) {

        myTeams?.also { loadTeamLeaderboard(it,s)
            return
        }
        repositoryObserver.call(
            repositoryObserver.from(Team::class.java)
                .getMyTeammates(),
            object : ResponseBehaviour<APIListCrutch<UserTeam>> {

                override fun onSuccess(data: APIListCrutch<UserTeam>) {
                    data.data.forEach { Log.e("wrgfergyj","getEntityName " + it.entityName) }
                    // A null list is treated as no teams, so no row will be marked.
                    myTeams = (data.data ?: emptyList()).map { it.team.id }
                    loadTeamLeaderboard(myTeams!!,s)

                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })

    }

    /**
     * Any row whose entity id is one of the user's clans is marked. The clan endpoints take game
     * before platform and season before limit, unlike the solo ones.
     */
    private fun loadClanLeaderboard(myClans:List<Int>,s: Season?) {

        val game = getGameById(filter.gameId)
        val platformId =
            if (game?.iGlobal == true) 0
            else filter.platformId
        repositoryObserver.call(
            if (filter.isGlobal) repositoryObserver.from(Common::class.java)
                .getClansLeaderboard(
                    filter.gameId,
                    platformId , s?.id ?: Int.MAX_VALUE, limit
                )
            else repositoryObserver.from(Common::class.java)
                .getClansLocalLeaderboard(
                    filter.gameId,
                    platformId,
                    s?.id ?: Int.MAX_VALUE, limit, localData.country.id
                ),
            object : ResponseBehaviour<List<LeaderboardClanItem>> {

                override fun onSuccess(data: List<LeaderboardClanItem>) {
                    if (data.isEmpty()) {
                        view.showEmpty()
                        view.showLoading(false)
                    } else {
                        val list = mapedList(data){ myClans.contains(it)}

                        // The own clan row is fetched only when no clan is on the page, the user
                        // has clans and the page is full. Otherwise the list is shown as is, with
                        // no placeholder row, unlike solo.
                        if (list.firstOrNull { it.you == true } == null && myClans.isNotEmpty() && data.size >=limit) loadMeClan(myClans,list,s)
                        else {
                            view.setList(list)
                            view.showLoading(false)
                            view.showContent()
                        }

                    }
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })
    }

    /**
     * Always sends filter.platformId, without the iGlobal platform-0 rule. No own-team row is ever
     * appended, so a user whose team is off the page sees no marked row.
     */
    private fun loadTeamLeaderboard(myTeam:List<Int>,s: Season?) {
        repositoryObserver.call(
            if (filter.isGlobal) repositoryObserver.from(Common::class.java)
                .getTeamLeaderboard(
                    filter.platformId,
                    filter.gameId, limit,
                    s?.id ?: Int.MAX_VALUE
                )
            else repositoryObserver.from(Common::class.java)
                .getLocalTeamLeaderboard(
                    filter.platformId,
                    filter.gameId, limit,
                    s?.id ?: Int.MAX_VALUE, localData.country.id
                ),
            object : ResponseBehaviour<List<LeaderboardTeamItem>> {

                override fun onSuccess(data: List<LeaderboardTeamItem>) {
                    if (data.isEmpty()) {
                        view.showEmpty()
                        view.showLoading(false)
                    } else {
                        val list = mapedList(data){ myTeam.contains(it)}
                        view.setList(list)
                        view.showLoading(false)
                        view.showContent()
                    }
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })

    }

    /**
     * Appends the user's own row after the ranked page by requesting a single row for myUserId
     * with the same global or local choice.
     */
    private fun loadMeSolo(list: MutableList<RatingItem>,s: Season?) {
        view.showLoading(true)
        val game = getGameById(filter.gameId)
        val platformId =
            if (game?.iGlobal == true) 0
            else filter.platformId
        repositoryObserver.call(
            if (filter.isGlobal)repositoryObserver
                .from(Common::class.java).getLeaderboard(
                    platformId,
                    filter.gameId,1, myUserId,s?.id?:Int.MAX_VALUE)
            else repositoryObserver
                .from(Common::class.java).getLocalUserLeaderboard(
                    platformId,
                    filter.gameId,1, myUserId,s?.id?:Int.MAX_VALUE,localData.country.id),
            object : ResponseBehaviour<List<LeaderboardUserItem>> {

                override fun onSuccess(data: List<LeaderboardUserItem>) {

                    val meItem =data.firstOrNull()
                    // An empty answer gives the same unranked placeholder as in
                    // loadSoloLeaderboard. A returned position of 0 is turned into -1, so both
                    // cases share the unranked marker.
                    if (meItem==null)   list.add(RatingItem(
                        localData.avatar,
                        localData.username, 0,-1,true,
                        meIntent))
                    else   list.add(
                        meItem.let {leaderboardUser->
                            RatingItem(
                                leaderboardUser.user.avatar,
                                leaderboardUser.user.userNameOrNickname,leaderboardUser.points,
                                if(leaderboardUser.leaderboardPosition==0) -1 else leaderboardUser.leaderboardPosition,
                                true,
                                meIntent
                            )
                        }
                    )


                    view.setList(list)
                    view.showLoading(false)
                    view.showContent()

                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })

    }

    /**
     * Builds a new Intent on each read; it opens the public profile of the stored user id.
     */
    internal val meIntent :Intent
    get() {
        val intent = Intent(
            view.context,
            PublicProfileActivity::class.java
        )
        intent.putExtra(
            "user_id",
            App.mainComponent.localData().myUserId
        )
        return intent
    }
    /**
     * Despite its name, myTeams holds clan ids here. Only the first is looked up, and the first
     * returned row is appended as the user's row with its position unchanged. If none comes back,
     * the list is shown without it.
     */
    private fun loadMeClan(myTeams:List<Int>,list: MutableList<RatingItem>,s: Season?) {
    view.showLoading(true)
        val game = getGameById(filter.gameId)
        val platformId =
            if (game?.iGlobal == true) 0
            else filter.platformId
        repositoryObserver.call(
            apiCommon.getClanLeaderboard(
                filter.gameId, s?.id?:Int.MAX_VALUE,
                myTeams.first(),100),
            object : ResponseBehaviour<List<LeaderboardClanItem>> {

                override fun onSuccess(data: List<LeaderboardClanItem>) {

                    val meItem =data.firstOrNull()
                    meItem?.also {   item->
                        list.add(RatingItem(
                            item.entity.entityPhoto,
                            item.entity.entityName,
                            item.points,
                            item.leaderboardPosition,true, item.getIntent(view)
                        ))

                    }

                    view.setList(list)
                    view.showLoading(false)
                    view.showContent()

                }

                override fun onError(error: MainError) {
                    view.showError(error)
                    view.showLoading(false)
                }
            })

    }

    /**
     * Changes only the platform. The game list is narrowed to that platform while the current
     * gameId stays selected, then the board reloads and the filter is saved.
     */
    fun choicePlatform(platformId: Int) {
        filter.platformId = platformId
        view.setUpPlatform(platformId)
        view.setGames(games.filter { it.platforms.contains(platformId) }, filter.gameId)

        reload()
    }

    /**
     * Switches between solo, team and clan boards. The cached clan and team ids are reused, so
     * only the board request repeats.
     */
    fun choiceType(type: LeaderboardType) {
        filter.type = type
        view.setUpType(type)
        reload()

    }

    /**
     * The game selector is re-filtered by the current platform with the new game highlighted
     * before the reload.
     */
    fun choiceGame(id: Int) {
        filter.gameId = id
        view.setGames(games.filter { it.platforms.contains(filter.platformId) }, filter.gameId)
        reload()

    }

    /**
     * Rows without an intent do nothing when tapped.
     */
    override fun onClickAdapter(pos: Int, data: RatingItem) {
        if (data.clickIntent!=null)view.context.startActivity(data.clickIntent)
    }

    /**
     * true selects the worldwide board, false the board for localData's country.
     */
    fun choiceGlobal(isGlobal: Boolean) {
        filter.isGlobal = isGlobal
        view.setUpRegion(isGlobal)
        reload()
    }

    /**
     * Page size for every board request, and also the threshold: a response of at least this many
     * rows counts as full and may trigger an own-row lookup.
     */
    val limit = 100

    /**
     * The filter state stored with setCacheModel and read back with getCacheModel, under the JSON
     * names given by the annotations.
     */
    open class SavedFilerLeaderboard() {

        /**
         * A null platform becomes 1 and a null game the stored main game. A non-positive game
         * becomes Const.FIFA_ID, and the type is always SOLO.
         */
        constructor(platform: Int?, game: Int?):this(){
            platformId = platform ?: 1
            gameId = game ?: App.mainComponent.localData().mainGame
            type =LeaderboardType.SOLO
            if (gameId<=0) gameId = Const.FIFA_ID
        }
        /**
         * Same defaults as the two-argument constructor but with an explicit type; used by
         * asSingle mode with the bundle's type.
         */
        constructor(platform: Int?, game: Int?,type:LeaderboardType):this(){
            platformId = platform ?: 1
            gameId = game ?: App.mainComponent.localData().mainGame
            if (gameId<=0) gameId = Const.FIFA_ID
            this.type = type

        }

        /**
         * Platform 1 is the default until a constructor, a cached value or choicePlatform sets
         * another.
         */
        @SerializedName("platformId")
                var platformId: Int = 1
        /**
         * Stored under the key "region": true means the global board, false the country board.
         */
        @SerializedName("region")
        var isGlobal: Boolean = true
        // Starts at the stored main game, falling back to 12 when none is set
        @SerializedName("gameId")
        var gameId: Int = App.mainComponent.localData().mainGame
            get() = if (field<=0) Const.FIFA_ID  else field
            set(g) {
                // The assigned game is kept, so choiceGame and the constructors change the board.
                field = g
            }

        /**
         * Defaults to SOLO, so a fresh filter requests the solo board.
         */
        @SerializedName("type")
        var type = LeaderboardType.SOLO
    }
}
