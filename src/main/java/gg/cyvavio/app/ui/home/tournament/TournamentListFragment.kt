/*
 * Shows a paged, filterable list of tournaments whose content and filter state are driven by a
 * presenter. Taps on platform, match-type and game filters, pull-to-refresh, retry and scrolling
 * go to the presenter. The presenter answers through the view callbacks, which fill the adapter
 * and set each filter's activated state. The adapter is a fragment field that outlives the view:
 * onViewCreated reattaches it and onDestroyView detaches it.
 */
package gg.cyvavio.app.ui.home.tournament

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import gg.cyvavio.app.databinding.ActivityTournamentListBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.leaderboard.GamesSelectedAdapter
import gg.cyvavio.app.ui.main.TournamentListViewPresenter
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.viewModelsLazy
import gg.cyvavio.app.utils.ui.HeaderItemDecoration
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class TournamentListFragment : BaseStateFragment(), TournamentListView,
    BaseTournamentListAdapter.OnClick, CompoundButton.OnCheckedChangeListener,
    ViewBindingCreator<ActivityTournamentListBinding>, OnClickEvent<Game> {

    /**
     * Created only on the first onViewCreated, so the loaded rows survive when the view is
     * destroyed and rebuilt. Anything that reads it before that first call throws.
     */
    private lateinit var adapter: TournamentListAdapter

    override val presenter: TournamentListViewPresenter by viewModelsLazy { this }
    override var retrySupport = true

    @Deprecated("unsupport", ReplaceWith("if (b) showLoading()"))
    override fun progress(show: Boolean) {
        super.progress(show)
    }

    override val binder: (
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ) -> ActivityTournamentListBinding = ActivityTournamentListBinding::inflate

    override fun onStart() {
        super.onStart()
        Amplitude.getInstance()
            .logEvent(
                "screen_view", Utils.paramToJson(
                    "screen_name",
                    "Tournament List"
                )
            )
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here to stop the old RecyclerView from
        // keeping it.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun notifyItemAdsChanged() {
        adapter.notifyItemAdsChanged()
    }

    override fun onViewCreated(view: View) {
        this.attachToolbar()
        binding.refreshLayout.setOnRefreshListener { this.presenter.onRefresh(true) }
        binding.filterTitle.setOnClickListener {
            // Toggles the panel between visible and gone. The same "filter" event is logged to
            // both Firebase and Amplitude whether the panel opens or closes.
            binding.newfiltersLayout.visibility =
                if (binding.newfiltersLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            FirebaseAnalytics.getInstance(App.applicationContext())
                .logEvent("filter", null)
            Amplitude.getInstance().logEvent("filter")
        }
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(
            requireContext()
        )
        // Must run after the layout manager is set, because setRecyclerViewPagination casts it to
        // LinearLayoutManager.
        setRecyclerViewPagination(binding.recyclerView)
        if (::adapter.isInitialized) binding.recyclerView.adapter = adapter
        // The header lambda reads the adapter only when decorations are drawn, so on a first view
        // the adapter is already created at the line further down.
        this.attachDecorator()
        // platform ids: 1 = PlayStation, 2 = Xbox, 3 = PC, 4 = mobile
        binding.filterPs.setOnClickListener {
            presenter.onFilterPlatformChanged(1)
        }
        binding.filterXbox.setOnClickListener {
            presenter.onFilterPlatformChanged(2)
        }
        binding.filterPc.setOnClickListener {
            presenter.onFilterPlatformChanged(3)
        }
        binding.filterMobile.setOnClickListener {
            presenter.onFilterPlatformChanged(4)
        }
        binding.filterSolo.setOnClickListener { presenter.onFilterTypeChanged(MatchType.SOLO) }
        binding.filterTeam.setOnClickListener { presenter.onFilterTypeChanged(MatchType.TEAM) }
        // The ads provider here returns an empty model for any index, reports zero ads and starts
        // its index at 0.
        if (!::adapter.isInitialized) adapter = TournamentListAdapter(
            arrayListOf(),
            object : AdsProvider {
                override fun getAds(index: Int): AdsListModel {
                    return AdsListModel()
                }

                override val adsSize: Int get() {
                    return 0
                }

                override var adsIndex: Int = 0
            })
        // Set on every view creation, since the surviving adapter must send its clicks to this
        // fragment.
        adapter.callback = this
        binding.recyclerView.adapter = adapter
    }

    /**
     * Requires a LinearLayoutManager already on the RecyclerView, or the cast throws. Each call
     * adds one more scroll listener; onViewCreated calls it once per new view.
     */
    fun setRecyclerViewPagination(recyclerView: RecyclerView) {
        // row layout manager
        val mLayoutManager: LinearLayoutManager = recyclerView
            .getLayoutManager() as LinearLayoutManager

        // row Pagination over RecyclerView
        recyclerView.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
            override fun loadMoreItems() {
                // Flags loading before asking for the next page; isLoading below reads the same
                // presenter state.
                presenter.isLoading(true)
                presenter.getNext()
            }

            override fun isLastPage(): Boolean {
                return presenter.isLastPage
            }

            override fun isLoading(): Boolean {
                return presenter.isLoading
            }
        })
    }

    override fun onRetry() {
        setState(State.LOADING)
        presenter.onRefresh(true)
    }

    private fun attachDecorator() {
        // Clears every existing decoration first, so rebuilding the view does not stack header
        // decorations.
        while (binding.recyclerView.itemDecorationCount > 0) binding.recyclerView.removeItemDecorationAt(
            0
        )
        binding.recyclerView.addItemDecoration(
            HeaderItemDecoration(
                binding.recyclerView
            ) {
                // Position 0 is always a header and any other non-negative position asks the
                // adapter, for example 5 gives adapter.isHeader(5). A negative position such as -1
                // gives false.
                when {
                    it == 0 -> true
                    it >= 0 -> {
                        adapter.isHeader(it - 0)
                    }
                    else -> false
                }
            }
        )
        binding.recyclerView.invalidateItemDecorations()
    }

    /**
     * The empty view follows the adapter's total count after the add. An empty page appended to a
     * non-empty list therefore keeps the list shown.
     */
    override fun onGetTournament(tournaments: List<TournamentListModel>, clear: Boolean) {
        adapter.addAll(tournaments, clear)
        if (adapter.itemCount == 0) {
            binding.noData.visibility = View.VISIBLE
        } else {
            binding.noData.visibility = View.GONE
        }
    }

    override fun onMatchSelected(matchTypes: Set<Int>) {
        // The buttons never toggle themselves. A tap only reports to the presenter, and the
        // activated state changes only when the presenter calls back here.
        binding.filterSolo.isActivated = matchTypes.contains(MatchType.SOLO.matchTypeId)
        binding.filterTeam.isActivated = matchTypes.contains(MatchType.TEAM.matchTypeId)
    }

    override fun onPlatformsSelected(selectedPlatforms: Set<Int>) {
        // Uses the same platform ids as the click listeners in onViewCreated.
        binding.filterPs.isActivated = selectedPlatforms.contains(1)
        binding.filterXbox.isActivated = selectedPlatforms.contains(2)
        binding.filterPc.isActivated = selectedPlatforms.contains(3)
        binding.filterMobile.isActivated = selectedPlatforms.contains(4)
    }

    override fun notifyAdsChanged(data: List<AdsListModel>) {
        adapter.notifyItemAdsChanged(data)
    }

    override fun onGameSelected(games: List<Game>, selectedGame: Set<Int>) {
        // Builds a new adapter on every call, giving it a mutable copy of the selected game ids.
        binding.recyclerViewGames.adapter = GamesSelectedAdapter(this, games, selectedGame.toMutableSet())
    }

    override fun setViewStateLoading() {
        binding.refreshLayout.isRefreshing = true
    }

    /**
     * Used for the first load: content is shown with the refresh spinner running and the
     * empty-state view hidden.
     */
    override fun setViewStateInit() {
        showContent()
        binding.refreshLayout.isRefreshing = true
        binding.noData.visibility = View.GONE
    }


    override fun setViewStateContent() {
        super.setViewStateContent()
        binding.refreshLayout.isRefreshing = false
    }

    override fun setViewStateError() {
        super.setViewStateError()
        binding.refreshLayout.isRefreshing = false
    }

    override fun onListAdapterClicked(position: Int, model: TournamentListModel, imageView: View) {
        navigateWithState(
            TournamentListFragmentDirections.toTournamentDetails(model.id, model.matchType)
        ).onChange {
            presenter.onRefresh(
                true
            )
        }
            .go()
    }

    @Deprecated("navigateWithResultStatus")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only Const.RESULT_CHANGE triggers a refresh; every other result code is ignored.
        if (resultCode == Const.RESULT_CHANGE) {
            presenter.onRefresh(true)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return super<ViewBindingCreator>.onCreateView(inflater, container)
    }

    override fun onClickAdapter(pos: Int, data: Game) {
        // Only the game id reaches the presenter; the position is not used.
        presenter.onFilterGameChanged(data.id)
    }
}
