/*
 * Holds the games list in memory as LiveData that every observer shares, and fills it once, either
 * from the preferences-backed cache or, failing that, from the network. getGames registers the
 * observer first, so the observer receives any value already held, and only then starts a load if
 * one is needed. A network success writes the list to the cache store before publishing it, so a
 * later cold start can be served from the cache.
 */
package gg.cyvavio.app.domain.dagger.module

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.platforms.Platform
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppDataCache(private var context: Context) {

    /**
     * A plain nullable field with no loading logic in this class; it stays null until other code
     * assigns it.
     */
    var platforms: List<Platform>? = null

    /**
     * Private, so only this class publishes the list; outside code sees it only through the
     * observer passed to getGames.
     */
    private val games = MutableLiveData<List<Game>>()

    /**
     * Must run on the main thread, because LiveData.observe and the direct value assignment below
     * both require it.
     */
    fun getGames(lifecycle: LifecycleOwner, observer: Observer<List<Game>>) {
        games.observe(lifecycle, observer)

        // Load only when nothing is held in memory and no request is already running
        if ((games.value == null || games.value!!.isEmpty()) && toObservableGames == null) {
            val localData: LocalData = App.mainComponent.localData()
            val gamesStore: GamesStore? = localData.getCacheModel(GamesStore::class.java)
            // An empty cached list counts as missing and falls through to the network request.
            if (gamesStore != null && gamesStore.list.isNotEmpty()) {
                games.value = gamesStore.list
            } else {
                // Results are delivered on the main thread, which is busy inside this call, so
                // this field is assigned before either callback can clear it. A second getGames
                // call made while the request is pending therefore sees it non-null and starts
                // nothing.
                toObservableGames = App.mainComponent.retrofit().create(Common::class.java).getGames().toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .apply {
                            subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ data ->
                                        try {
                                            val localData: LocalData = App.mainComponent.localData()
                                            localData.commitCacheModel(GamesStore(data))
                                            // setValue reaches every observer registered so far,
                                            // including any added while the request was pending.
                                            games.setValue(data)
                                            toObservableGames = null

                                        } catch (ignored: Exception) {

                                        }
                                    }, { toObservableGames = null })
                        }
            }
        }
    }

        /**
         * Non-null while a network load is pending; cleared once the load succeeds or fails.
         */
        var toObservableGames: Observable<List<Game>>? = null
}
