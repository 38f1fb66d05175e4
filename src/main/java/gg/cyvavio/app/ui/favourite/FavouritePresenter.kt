/*
 * Loads every game, caches the list, then loads the current user's favourites and shows them apart
 * from the rest. The two requests are chained, so the favourites are subtracted only after the
 * full list exists. This presenter also supplies the favourites array passed on when a game is
 * opened.
 */
package gg.cyvavio.app.ui.favourite

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

class FavouritePresenter(view:FavouriteView): RepositoryPresenter<FavouriteView>(view, false) {

    /**
     * This is set only on a successful games request and is then reduced to the non-favourite
     * games.
     */
    lateinit var allGames: MutableList<Game>
    /**
     * This is assigned before either adapter is built, so clicks from either grid find it set.
     */
    lateinit var favGames: List<Game>

    override fun onInit(view: FavouriteView) {
        repositoryObserver.call(
            repositoryObserver.from(Common::class.java).getGames(),
            object : ResponseBehaviour<List<Game>> {
                override fun onSuccess(data: List<Game>) {
                    allGames = data.toMutableList()
                    // The full list is cached before favourites are removed from allGames.
                    localData.setCacheModel(GamesStore(data))

                    loadFavGames()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    private fun loadFavGames(){
        repositoryObserver.call(
            repositoryObserver.from(User::class.java).getFavGame(localData.myUserId),
            object : ResponseBehaviour<List<Game>> {
                override fun onSuccess(data: List<Game>) {
                    favGames = data
                    view.setFavGames(data)

                    for(game in favGames){
                        // remove relies on Game equality and drops one match per favourite. For
                        // example, all [A,B,C] with favourites [B] leaves [A,C].
                        allGames.remove(game)
                    }

                    view.setAllGames(allGames)
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    fun onClickItem(obj: Game, pos:Int){
        view.onNavigateToGame(obj, favGames.toTypedArray())
    }

    fun dataWasChanged(){
        // This reruns the whole chain, replacing allGames with a fresh list.
        onInit(view)
    }
}
