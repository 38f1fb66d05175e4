/*
 * Shows the user's games and the remaining ones in one grid, and a tap opens the game editor. The
 * presenter sends data through the view callbacks: onAddedGame and onNoAddedGame store the two
 * lists and rebuild the adapter, onPlatformsSelected mirrors the active platform filters on the
 * buttons, and showGame opens the editor. A result from the editor sets "gameAdded" for the
 * previous screen and passes that result to the presenter's reload.
 */
package gg.cyvavio.app.ui.design2.addGame

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import gg.cyvavio.app.databinding.MyGamesProfilesFragmentBinding
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingHelper
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.ui.home.leaderboard.GamesSelectedAdapter
import gg.cyvavio.app.utils.getFactory
import gg.cyvavio.app.utils.handlers.NavResult
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.setNavigationResult
import gg.cyvavio.app.utils.ui.OnClickEvent

/**
 * Lists the user's games (in colour) and the games not added yet (in grey), filtered by the
 * platform buttons. A tap opens EditGameDialog for that game; when the dialog reports a change,
 * the lists reload and MyGamesFragment gets "gameAdded".
 */
class AddGameFragment : BaseStateFragment(),
    AddGameView,
    OnClickEvent<Game>,
    ViewBindingHelper<MyGamesProfilesFragmentBinding> {

    /**
     * Created through the app's factory and scoped to this fragment.
     */
    override val presenter: AddGamePresenter by viewModels { getFactory(this).invoke() }
    override var retrySupport: Boolean = true

    private var addedGames: List<Game> = emptyList()
    private var notAddedGames: List<Game> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return super.onCreateView(MyGamesProfilesFragmentBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View) {
        attachToolbar()
        // Four games per grid row.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        // Platform ids as in SearchActivity: 1 PS, 2 Xbox, 3 PC, 4 mobile.
        binding.filterPs.setOnClickListener { presenter.onFilterPlatform(1) }
        binding.filterXbox.setOnClickListener { presenter.onFilterPlatform(2) }
        binding.filterPc.setOnClickListener { presenter.onFilterPlatform(3) }
        binding.filterMobile.setOnClickListener { presenter.onFilterPlatform(4) }
    }

    override fun showGame(
        fav: List<Game>,
        data: Game?,
        profiles: List<GameProfile>?,
        addNewGame: Boolean
    ) {
        // With no game there is nothing to edit, so no navigation happens.
        val game = data ?: return
        navigateWithState(
            AddGameFragmentDirections.openEditGameDialog(
                fav.toTypedArray(),
                game,
                profiles?.toTypedArray() ?: arrayOf(),
                addNewGame
            )
        ).onResult {
            // MyGamesFragment reloads its list when it gets this on return.
            setNavigationResult("gameAdded", true)
            // The editor's result is passed on, so the presenter reloads according to it.
            presenter.reload(it)
        }.popup()
    }

    override fun onNoAddedGame(data: List<Game>) {
        notAddedGames = data
        updateGames()
    }

    override fun onAddedGame(data: List<Game>) {
        // toList keeps a separate copy of the list the presenter passed in.
        addedGames = data.toList()
        updateGames()
    }

    /**
     * The adapter is rebuilt on every update; added games come first, and their ids mark which
     * items are added. Example: added [A] and not added [B, C] give A, B, C, with only A marked.
     */
    private fun updateGames() {
        binding.recyclerView.adapter = GamesSelectedAdapter(
            this,
            addedGames + notAddedGames,
            addedGames.mapTo(mutableSetOf()) { it.id }
        )
    }

    override fun onPlatformsSelected(selectedPlatforms: Set<Int>) {
        // Each button is active when its platform id is in the set, so several filters can show as
        // active at once.
        binding.filterPs.isActivated = selectedPlatforms.contains(1)
        binding.filterXbox.isActivated = selectedPlatforms.contains(2)
        binding.filterPc.isActivated = selectedPlatforms.contains(3)
        binding.filterMobile.isActivated = selectedPlatforms.contains(4)
    }

    override fun onClickAdapter(pos: Int, data: Game) {
        // Tells the presenter whether the tapped game is already added, comparing by id.
        presenter.onClickGame(data, addedGames.any { it.id == data.id })
    }

    override fun onRetry() {
        // Retry shows the loading state and reloads as if the data had changed.
        showLoading()
        presenter.reload(NavResult.RESULT_CHANGE)
    }

    override fun onDestroyView() {
        // Releases the adapter, which holds this fragment as its click listener, together with the
        // old view.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }
}
