/*
 * Shows the user's games as a single-selection list and lets them add, edit or pick one. The
 * fragment is the view for MyGamesPresenter. The presenter pushes the game list, points, position,
 * profile id and checked game id, and each is forwarded to the one adapter. A tap returns the
 * chosen game id to the previous destination under "mainGame" and pops the back stack. A long
 * press asks the presenter to start editing, and the presenter answers through
 * navigateToGameProfileEdit. The shared App.instance.mainTutorial counter drives a two-step
 * tooltip walkthrough each time the view is created.
 */
package gg.cyvavio.app.ui.design2.myGames

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.MyGamesFragmentBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingHelper
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfile
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.getFactory
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.setNavigationResult
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.ViewTooltip

class MyGamesFragment : BaseStateFragment(),
    MyGamesView,
    OnClickEvent<Game>,
    ViewBindingHelper<MyGamesFragmentBinding> {

    /**
     * Starts empty with 0 and is filled later by onGame. It is a field rather than part of the
     * view, so it keeps its items across view recreation and is unhooked in onDestroyView.
     */
    var adapter: GamesOneSelectedAdapter = GamesOneSelectedAdapter(this, emptyList(), 0)
    override val presenter: MyGamesPresenter by viewModels { getFactory(this).invoke() }
    override var retrySupport: Boolean = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return super.onCreateView(MyGamesFragmentBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View) {
        binding.recyclerView.adapter = adapter
        // Long presses go to onEditListener instead of this fragment's onClickAdapter, so a tap
        // selects a game while a long press edits it.
        adapter.longClickListener = onEditListener
        attachToolbar()

        binding.addGame.setOnClickListener { navigateToAddGame() }

        // First-run tutorial: step 1 points at adding a game, step 2 at selecting one
        when {
            App.instance.mainTutorial == 1 -> {
                App.instance.mainTutorial = 2
                showTutorialAddGame()
            }
            // On a first creation the adapter is still empty here, so the counter stays at 2. The
            // step only fires on a later onViewCreated, such as returning from the add-game
            // screen, once the kept adapter already holds games.
            App.instance.mainTutorial == 2 && adapter.itemCount > 0 -> {
                App.instance.mainTutorial = 3
                showTutorialSelectGame()
            }
        }
    }

    override fun navigateToGameProfileEdit(
        favGame: List<Game>,
        game: Game,
        profiles: List<GameProfile>?
    ) {
        navigateWithState(
            MyGamesFragmentDirections.openEditGameDialog(
                favGame.toTypedArray(),
                game,
                profiles?.toTypedArray() ?: arrayOf(),
                false
            )
        ).onResult {
            // Any result from the edit dialog, whatever its value, forces a full reload.
            presenter.reload(true)
        }.popup()
    }

    private fun navigateToAddGame() {
        NavResultUtils<Boolean>(
            fragment = this,
            destination = MyGamesFragmentDirections.openAddGameFragment(),
            key = "gameAdded"
        ).onResult {
            // The Boolean delivered under "gameAdded" is passed straight through as the reload
            // flag.
            presenter.reload(it)
        }.go()
    }

    private fun showTutorialAddGame() {
        ViewTooltip.on(this, binding.recyclerView)
            .customView(
                layoutInflater
                    .inflate(R.layout.tooltip_layout_wrap, requireView() as ViewGroup, false)
            )
            .clickToHide(true)
            .duration(1000000)
            .border(resources.getColor(R.color.colorAccent), 2F)
            .color(resources.getColor(R.color.colorBackground))
            .corner(30)
            .distanceWithView(DumpCalc.convertDpToPixelInt(-40))
            .position(ViewTooltip.Position.TOP)
            .text(getString(R.string.main_tooltip_2))
            .onHide {
                // Hiding the step-1 hint, which clickToHide lets the user do by tapping it, leads
                // straight into the add-game screen.
                navigateToAddGame()
            }.onDisplay { view ->
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // Closes the tooltip once the fragment stops, so it does not linger when
                    // another screen opens. The observer then removes itself so it runs only once.
                    override fun onStop(owner: LifecycleOwner) {
                        (view as ViewTooltip.TooltipView).closeNow()
                        lifecycle.removeObserver(this)
                    }
                })
            }
            .show()
    }

    /**
     * The step-2 hint is anchored under the divider and sets no onHide action, so dismissing it
     * only closes it.
     */
    private fun showTutorialSelectGame() {
        ViewTooltip.on(this, binding.divider)
            .customView(
                layoutInflater
                    .inflate(R.layout.tooltip_layout_wrap, requireView() as ViewGroup, false)
            )
            .clickToHide(true)
            .duration(1000000)
            .border(resources.getColor(R.color.colorAccent), 2F)
            .color(resources.getColor(R.color.colorBackground))
            .corner(30)
            .distanceWithView(DumpCalc.convertDpToPixelInt(80))
            .position(ViewTooltip.Position.BOTTOM)
            .text(getString(R.string.main_tooltip_3))
            .onDisplay { view ->
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStop(owner: LifecycleOwner) {
                        (view as ViewTooltip.TooltipView).closeNow()
                        lifecycle.removeObserver(this)
                    }
                })
            }
            .show()
    }

    override fun setViewStateLoading() {
        // Calls the content state instead of the base loading state, so the list stays visible and
        // only the indicator is shown over it.
        super.setViewStateContent()
        binding.indicator.show()
    }

    override fun setViewStateContent() {
        binding.indicator.hide()
        super.setViewStateContent()
    }

    private val onEditListener = object : OnClickEvent<Game> {
        override fun onClickAdapter(pos: Int, data: Game) {
            // Only the id is handed over; the presenter gathers the data and calls back
            // navigateToGameProfileEdit.
            presenter.requestEditGameId(data.id)
        }
    }

    override fun onGame(data: List<Game>) {
        adapter.update(data)
        showContent()
    }

    override fun setPoints(value: Int) {
        adapter.onSetGamePoints(value)
    }

    override fun setPosition(value: Int?) {
        adapter.onSetGamePosition(value)
    }

    override fun onSetGameProfile(profileID: String) {
        adapter.onSetGameProfile(profileID)
    }

    /**
     * The result is set before popBackStack so the previous destination can read "mainGame" when
     * it resumes. Analytics and the Amplitude user property are recorded after navigation.
     */
    override fun onClickAdapter(pos: Int, data: Game) {
        presenter.onCheck(data)
        setNavigationResult("mainGame", data.id)
        findNavController().popBackStack()
        Utils.sendAnalyticWithParam("game_selected", "game", data.id.toString())
        Amplitude.getInstance()
            .identify(
                Identify()
                    .set("game_selected", data.id.toString())
            )
    }

    override fun onCheckGame(id: Int) {
        adapter.setCheck(id)
    }

    /**
     * Shows loading first so the indicator is visible while the forced reload runs.
     */
    override fun onRetry() {
        showLoading()
        presenter.reload(true)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached before the binding is torn down; the
        // next onViewCreated attaches it again.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }
}
