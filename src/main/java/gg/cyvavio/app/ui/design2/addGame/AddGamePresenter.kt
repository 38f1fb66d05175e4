/*
 * Drives the add-game screen. It loads the user's favourite games and game profiles, and
 * recomputes the not-yet-added games whenever the favourites or the platform filter change. The
 * two requests run independently: a game tapped before the profiles arrive is parked in
 * waitProfiles and shown from the profiles success callback. The view only sees list changes once
 * onSubscribe has attached the observers.
 */
package gg.cyvavio.app.ui.design2.addGame

import androidx.lifecycle.LifecycleOwner

import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.ListLiveData
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.SetLiveData
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const

class AddGamePresenter(view: AddGameView) :
    BaseStatePresenter<AddGameView>(view) {
  private var profiles: GameProfiles? = null
  private var waitProfiles: Game? = null

  private val favGame = ListLiveData<Game>()
  private var selectedPlatforms = SetLiveData<Int>()
  /**
   * Read once from the cache when the presenter is built; reload does not re-read it.
   */
  private val allGames = localData.getSafeCacheModel(GamesStore::class.java).list

  override fun onInit() {
    view.showLoading();
    getProfiles();
  }

  override fun onSubscribe(owner: LifecycleOwner) {
    super.onSubscribe(owner)
    favGame.observe(owner) {
      view.onAddedGame(it)
      // The remaining games exclude every favourite and keep only those available for the selected
      // platforms.
      view.onNoAddedGame(allGames.filterNot { game -> it.contains(game) }
          .filter { game -> game.isForPlatform(selectedPlatforms) })
    }
    selectedPlatforms.observe(owner) {
      view.onPlatformsSelected(it)
      view.onNoAddedGame(allGames.filterNot { game -> favGame.contains(game) }
          .filter { game -> game.isForPlatform(it) })
    }
  }

  override fun onFirstStart() {
    super.onFirstStart()
    repositoryObserver.call(repositoryObserver.from<User>().getFavGame(localData.myUserId),
        object : ResponseBehaviour<List<Game>> {
          override fun onSuccess(data: List<Game>) {
            favGame.value = data.toMutableList()
            view.showContent();
          }

          override fun onError(error: MainError) {
            view.showError(error)
          }
        })
  }

  private fun getProfiles() {
    repositoryObserver.call(repositoryObserver.from<User>().getGameProfiles(myId),
        object : ResponseBehaviour<GameProfiles> {
          override fun onSuccess(data: GameProfiles) {
            profiles = data;
            // Only a click made before the profiles loaded is shown here; otherwise the result is
            // just stored.
            if(waitProfiles != null){
              val game = waitProfiles!!
              waitProfiles = null;
              view.showGame(favGame, game, data.data, !favGame.contains(game));
            }
          }

          override fun onError(error: MainError) {
            // Errors surface only while a click is waiting, so a failed background load stays
            // silent.
            if(waitProfiles != null){
              view.showError(error)
            }
          }
        })
  }

  fun onCheck(data: Game) {
    localData.mainGame = data.id
  }

  fun onFilterPlatform(id: Int) {
    // When add reports false the id is removed instead, so a second call with the same id clears
    // it.
    if (!selectedPlatforms.add(id))
      selectedPlatforms.remove(id)
  }

  fun reload(status: Int) {
    // Any other status leaves the screen as it is.
    if (status == Const.RESULT_CHANGE) {
      view.showLoading()
      onFirstStart()
      getProfiles()
    }
  }

  fun onClickGame(data: Game, added: Boolean) {
    profiles?.let {
      waitProfiles = null;
      // Clearing waitProfiles drops any earlier parked click, so a late profile load cannot open
      // it again.
      view.showGame(favGame, data, it.data, !added);
    } ?: run {
      waitProfiles = data;
    }
  }
}
