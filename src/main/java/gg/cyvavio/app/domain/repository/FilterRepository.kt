/*
 * Builds filter data by combining the platforms and games lists with the user's saved selections,
 * and stores those selections in preferences as comma-separated id strings. getFilters uses cached
 * lists unless forced, and network requests otherwise. It zips the two sources so the callback
 * fires once both lists are ready, then passes the subscription to repositoryObserver. The
 * saved-selection getters parse a fresh set on every read, so changes to a returned set are kept
 * only through saveFilters. addGame extends both the game and platform selections and writes all
 * three selections back.
 */
package gg.cyvavio.app.domain.repository

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.model.mapper.Filters
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.platforms.Platform
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FilterRepository(val repositoryObserver: RepositoryObserver) {
    /**
     * Read once at construction from the graph's singleton store.
     */
    protected var localData: LocalData = App.mainComponent.localData()

    /**
     * Always returns null. The subscription goes to repositoryObserver, and results arrive only
     * through responsebehaviour.
     */
    fun getFilters(force: Boolean, responsebehaviour: ResponseBehaviour<Filters>): Disposable? {
        // Both network observables are built up front. A source later replaced by a cached list is
        // never subscribed, so that request is never sent.
        var platforms = repositoryObserver
            .from(Common::class.java)
            .getPlatforms()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        var games = repositoryObserver
            .from(Common::class.java)
            .getGames()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        // Each list is checked on its own, so one list can come from the cache while the other is
        // fetched. Unlike AppDataCache, a cached list that is empty is still used.
        if (!force && localData.getCacheModel(PlatformsStore::class.java) != null) {
            val platformStore: PlatformsStore? = localData.getCacheModel(PlatformsStore::class.java)
            platforms = Observable.just(platformStore!!.list)
        }

        if (!force && localData.getCacheModel(GamesStore::class.java) != null) {
            val gamesStore: GamesStore? = localData.getCacheModel(GamesStore::class.java)
            games = Observable.just(gamesStore!!.list)
        }

        // zip emits a single Filters only after both sources have emitted, and the saved
        // selections are read at that moment rather than when getFilters is called. An error from
        // either source is converted by RepositoryObserver.handleError and passed to onError.
        repositoryObserver.subscribe(Observable.zip(platforms, games) { platformsList: List<Platform>, gamesList: List<Game> -> Filters(platformsList, gamesList, savedGamesFilter, savedPlatformsFilter, savedMatchFilter) }
            .subscribe(
                Consumer { filters: Filters -> responsebehaviour.onSuccess(filters) },
                Consumer { e: Throwable? ->
                    responsebehaviour.onError(
                        RepositoryObserver.handleError(
                            e!!
                        )
                    )
                }
            ))
        return null
    }

    /**
     * Parses the stored string on every access. A blank string or "-1" gives an empty set, and
     * "3,7" gives {3, 7}. A piece that is not numeric makes toInt throw NumberFormatException.
     */
    val savedGamesFilter: MutableSet<Int>
        get() {
            val hashSet = HashSet<Int>()
            val filtersString = localData.getStringByKey("filters_game")
            if (filtersString.isBlank() || filtersString == "-1") return hashSet
            val ids: List<String> = filtersString.split(",")
            for (id in ids) {
                hashSet.add(id.toInt())
            }
            return hashSet
        }

    /**
     * Same parsing as savedGamesFilter, applied to the platforms key.
     */
    val savedPlatformsFilter: MutableSet<Int>
        get() {
            val hashSet = HashSet<Int>()
            val filtersString = localData.getStringByKey("filters_platforms")
            if (filtersString.isBlank() || filtersString == "-1") return hashSet
            val ids: List<String> = filtersString.split(",")
            for (id in ids) {
                hashSet.add(id.toInt())
            }
            return hashSet
        }

    /**
     * Same parsing again, applied to the match key; it is private, so only this class reads it.
     */
    private val savedMatchFilter: MutableSet<Int>
        get() {
            val hashSet = HashSet<Int>()
            val filtersString = localData.getStringByKey("filters_match")
            if (filtersString.isBlank() || filtersString == "-1") return hashSet
            val ids: List<String> = filtersString.split(",")
            for (id in ids) {
                hashSet.add(id.toInt())
            }
            return hashSet
        }

    /**
     * Each set is written as a comma-joined string, so {3, 7} becomes "3,7". An empty set is
     * written as an empty string, which the getters read back as an empty set.
     */
    fun saveFilters(
        platforms: Set<Int>,
        games: Set<Int>,
        match: Set<Int>
    ) {
        localData.setString("filters_platforms", platforms.joinToString(","))
        localData.setString("filters_game", games.joinToString(","))
        localData.setString("filters_match", match.joinToString(","))
    }

    fun addGame(game: Game) {
        val wasSaved = savedGamesFilter
        // When no game ids are saved the method stops here, so neither selection changes.
        if (wasSaved.isEmpty()) return
        wasSaved.add(game.id)
        val wasSavedPlatforms = savedPlatformsFilter
        // game.platforms must be non-null, or !! throws; each entry is converted with toInt before
        // it is added.
        for (id in game.platforms!!) {
            wasSavedPlatforms.add(id.toInt())
        }
        // The match selection is read and written back unchanged, so saveFilters keeps it.
        saveFilters(wasSavedPlatforms, wasSaved, savedMatchFilter)
    }

    companion object {
        /**
         * Backed directly by preferences, not by a field, so every instance shares it; a read
         * returns 1 when nothing has been saved.
         */
        var guiSelectedPlatform: Int
            get() = App.mainComponent.localData().getInt("selected_platform", 1)
            set(id) {
                App.mainComponent.localData().setInt("selected_platform", id)
            }
    }
}
