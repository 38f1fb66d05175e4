/*
 * Shows the user's teams and clans as two switchable tabs, each a swipe-refresh list driven by its
 * own presenter. Each presenter gets an anonymous DataListView whose callbacks build the adapter,
 * switch between an intro panel and the list, append pages and toggle the spinner. They reach
 * every view through requireView(), so they only work while the fragment has a view. onViewCreated
 * wires the tabs, refresh, create and search buttons, restores the selected tab and hands each
 * RecyclerView to its presenter for pagination. Screens opened from here report back through two
 * request codes, and a change or delete result reloads the matching list.
 */
package gg.cyvavio.app.ui.home.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.ui.clan.create.ClanCreateActivity
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.home.community.clan.ClansAdapter
import gg.cyvavio.app.ui.home.community.clan.ClansListPresenter
import gg.cyvavio.app.ui.home.community.team.TeamsAdapter
import gg.cyvavio.app.ui.home.community.team.TeamsListPresenter
import gg.cyvavio.app.ui.search.SearchActivity
import gg.cyvavio.app.ui.team.TeamCreateActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.OnClickEventShared

class CommunityFragment : Fragment() {
    private lateinit var adapterTeams: TeamsAdapter
    /**
     * Request code shared by team details, team creation and team search; a change or delete
     * result under it reloads the team list in onActivityResult.
     */
    val REQUEST_OPEN_TEAM_DETAILS = 788
    /**
     * Request code shared by clan details, clan creation and clan search, handled the same way for
     * the clan list.
     */
    val REQUEST_OPEN_CLONE_DETAILS = 789


    /**
     * Built when the fragment is constructed, before any view exists; the callbacks below use
     * requireView(), which throws IllegalStateException if they run while no view is attached.
     */
    private val teamPresenter = TeamsListPresenter(object : DataListView<Team> {


        // Receives games, not teams, and builds the adapter from them; this must run before
        // onGetData or onAddData, because adapterTeams is lateinit and reading it earlier throws
        // UninitializedPropertyAccessException.
        override fun initAdapter(data: List<Game>) {
            adapterTeams = TeamsAdapter(data)
            adapterTeams.click = (object : OnClickEventShared<Team> {
                override fun onClickAdapter(pos: Int, data: Team, v: View) {
                    val intent = Intent(
                        requireActivity(),
                        TeamDetailActivity::class.java
                    )
                    intent.putExtra("team_id", data.id)
                    // Animates the tapped row into the details screen as a shared element named
                    // "header".
                    val launchingOpts = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        requireActivity(),
                        v,
                        "header"
                    )
                    startActivityForResult(
                        intent,
                        REQUEST_OPEN_TEAM_DETAILS,
                        launchingOpts.toBundle()
                    )
                }

            })
            requireView().findViewById<RecyclerView>(R.id.recyclerViewTeams)
                .setAdapter(adapterTeams)
        }

        // Handles a full result: with zero teams the intro panel shows and the list becomes
        // INVISIBLE, otherwise the intro is GONE and the list visible; either way the adapter then
        // gets the whole list through addAll.
        override fun onGetData(data: List<Team>) {
            if (data.isEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.introTeam).visibility =
                    View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.introTeam).visibility =
                    View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam).visibility =
                    View.VISIBLE
            }
            adapterTeams.addAll(data)

        }

        // Appends a further page to the adapter and leaves the intro and list visibility
        // unchanged.
        override fun onAddData(data: List<Team>) {
            adapterTeams.add(data)
        }

        // Reports the fragment's own lifecycle as this view's lifecycle.
        override fun getLifecycle(): Lifecycle {
            return this@CommunityFragment.lifecycle
        }

        // requireContext() throws IllegalStateException if the fragment is not attached to a
        // context.
        override fun getContext(): Context {
            return requireContext()
        }

        // Drives the pull-to-refresh spinner of the team list.
        override fun progress(show: Boolean) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam)
                .isRefreshing = show
        }

        override fun showError(errorModel: MainError) {
        }

    })

    private lateinit var adapterClan: ClansAdapter
    private var clanPresenter: ClansListPresenter = ClansListPresenter(object : DataListView<Clan> {
        // Mirrors the team callbacks for clans; adapterClan must be assigned here before any data
        // callback reads it.
        override fun initAdapter(data: List<Game>) {
            adapterClan = ClansAdapter(data)
            adapterClan.click = (object : OnClickEventShared<Clan> {
                override fun onClickAdapter(pos: Int, data: Clan, v: View) {
                    val launchingOpts = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        requireActivity(),
                        v,
                        "header"
                    )
                    val intent =
                        Intent(requireActivity(), ClanDetailsActivity::class.java)
                    intent.putExtra("clan_id",data.id)
                    startActivityForResult(
                        intent,
                        REQUEST_OPEN_CLONE_DETAILS,
                        launchingOpts.toBundle()
                    )
                }
            })
            requireView().findViewById<RecyclerView>(R.id.recyclerViewClans)
                .setAdapter(adapterClan)

        }

        // Same rule as for teams: an empty list shows the clan intro panel, a non-empty one shows
        // the list, and the data then goes to addAll.
        override fun onGetData(data: List<Clan>) {
            if (data.isEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.introClan).visibility =
                    View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutСlans).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.introClan).visibility =
                    View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutСlans).visibility =
                    View.VISIBLE
            }
            adapterClan.addAll(data)
        }

        override fun onAddData(data: List<Clan>) {
            adapterClan.add(data)
        }

        override fun getLifecycle(): Lifecycle {
            return this@CommunityFragment.lifecycle
        }

        override fun getContext(): Context {
            return requireContext()
        }


        override fun progress(show: Boolean) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutСlans)
                .isRefreshing = show

        }

        override fun showError(errorModel: MainError) {
        }

    })


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.community_layout, container, false)

    }

    /**
     * Stores whether the team tab is active so onViewCreated can restore it; nothing is saved when
     * the view or the button is absent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MaterialButton>(R.id.selectTeam)?.let {
            outState.putBoolean("selectTeam", it.isActivated)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The back arrow hands over to the activity's back handling.
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        //region swipe refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutСlans)
            .setOnRefreshListener {
                // A pull on the clan list asks its presenter to load clans again.
                clanPresenter.getClans()

            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam)
            .setOnRefreshListener {
                teamPresenter.getTeam()
            }
        //endregion
        //region tabs buttons
        requireView().findViewById<MaterialButton>(R.id.selectTeam).setOnClickListener {
            setSelectTeam()


        }
        requireView().findViewById<MaterialButton>(R.id.selectClans).setOnClickListener {
            setSelectClans()
        }

        //endregion

        // region create buttons

        requireView().findViewById<MaterialButton>(R.id.createClanInto).setOnClickListener {
            // The intro-panel button and the list button both open clan creation, with the tapped
            // button as the shared element.
            navigateToCreateClan(it)
        }

        requireView().findViewById<MaterialButton>(R.id.createClan).setOnClickListener {
            navigateToCreateClan(it)
        }


        requireView().findViewById<MaterialButton>(R.id.createTeam).setOnClickListener {
            navigateToCreateTeam(it)
        }
        requireView().findViewById<MaterialButton>(R.id.createTeamInto).setOnClickListener {
            navigateToCreateTeam(it)
        }

        //endregion

        //region searchButtons
        requireView().findViewById<MaterialButton>(R.id.searchTeam).setOnClickListener {
            // Search limited to teams; its result comes back under the team request code.
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("clans",false)
            intent.putExtra("teams",true)
            startActivityForResult(intent, REQUEST_OPEN_TEAM_DETAILS)

        }
        requireView().findViewById<MaterialButton>(R.id.searchClan).setOnClickListener {
            // Search limited to clans; its result comes back under the clan request code.
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("clans",true)
            intent.putExtra("teams",false)
            startActivityForResult(intent, REQUEST_OPEN_CLONE_DETAILS)

        }
        //endregion

        if (savedInstanceState?.getBoolean("selectTeam", true) == true) {
            // With no saved state the condition is null == true, which is false, so a first start
            // shows the clans tab; only a saved true restores the teams tab.
            setSelectTeam()
        } else {
            setSelectClans()
        }





        //region recycler refresh pagination
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTeams).setHasFixedSize(true)
        // A RecyclerView lays out nothing without a layout manager, so it is set before the list
        // goes to the presenter's pagination setup; fixed size means adapter changes do not resize
        // the list.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTeams).layoutManager =
            LinearLayoutManager(requireContext())
        teamPresenter.setRecyclerViewPagination(requireView().findViewById(R.id.recyclerViewTeams))

        // The spinner keeps its current start offset and ends 80dp down, converted to pixels by
        // DumpCalc.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam)
            .setProgressViewOffset(
                false,
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam).progressViewStartOffset,
                DumpCalc.convertDpToPixelInt(80)
            )


        requireView().findViewById<RecyclerView>(R.id.recyclerViewClans).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewClans).layoutManager =
            LinearLayoutManager(requireContext())
        clanPresenter.setRecyclerViewPagination(requireView().findViewById(R.id.recyclerViewClans))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutСlans)
            .setProgressViewOffset(
                false,
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayoutTeam).progressViewStartOffset,
                DumpCalc.convertDpToPixelInt(80)
            )
        //endregion

        requireView().findViewById<ImageView>(R.id.searchIcon).setOnClickListener {
            // Search follows the active tab: with clans selected it sends clans=true and
            // teams=false and uses request code 789, otherwise teams=true and 788.
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("clans",requireView().findViewById<MaterialButton>(R.id.selectClans).isActivated)
            intent.putExtra("teams",requireView().findViewById<MaterialButton>(R.id.selectTeam).isActivated)
            startActivityForResult(intent, if (requireView().findViewById<MaterialButton>(R.id.selectClans).isActivated) REQUEST_OPEN_CLONE_DETAILS else REQUEST_OPEN_TEAM_DETAILS)
        }

        // Called only after both RecyclerViews have been handed to their presenters.
        teamPresenter.isVisible(true)
        clanPresenter.isVisible(true)

    }

    /**
     * Uses the team request code, so a change or delete result from team creation reloads the team
     * list.
     */
    private fun navigateToCreateTeam(view: View) {
        val launchingOpts = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(), view, "button"
        )
        startActivityForResult(
            Intent(context, TeamCreateActivity::class.java),
            REQUEST_OPEN_TEAM_DETAILS,
            launchingOpts.toBundle()
        )
    }

    /**
     * Uses the clan request code, so a change or delete result from clan creation reloads the clan
     * list.
     */
    private fun navigateToCreateClan(view: View) {
        val launchingOpts = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(), view, "button"
        )
        startActivityForResult(
            Intent(context, ClanCreateActivity::class.java),
            REQUEST_OPEN_CLONE_DETAILS,
            launchingOpts.toBundle()
        )
    }

    /**
     * Keeps the two tab buttons mutually exclusive; their activated state is what
     * onSaveInstanceState stores and what the search icon reads. The hidden tab stays INVISIBLE
     * rather than GONE.
     */
    private fun setSelectTeam(){
        requireView().findViewById<MaterialButton>(R.id.selectTeam).isActivated = true
        requireView().findViewById<MaterialButton>(R.id.selectClans).isActivated = false
        requireView().findViewById<FrameLayout>(R.id.clanLayout).visibility = View.INVISIBLE
        requireView().findViewById<FrameLayout>(R.id.teamsLayout).visibility = View.VISIBLE
        setTitle(R.string.my_teams)
    }

    private fun setTitle(@StringRes res:Int){
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(res)
    }

    private fun setSelectClans(){
        requireView().findViewById<MaterialButton>(R.id.selectTeam).isActivated = false
        requireView().findViewById<MaterialButton>(R.id.selectClans).isActivated = true
        requireView().findViewById<FrameLayout>(R.id.clanLayout).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.teamsLayout).visibility = View.INVISIBLE
        setTitle(R.string.my_clans)
    }

    /**
     * Only RESULT_CHANGE or RESULT_DELETE triggers a reload, and only of the list matching the
     * request code; any other result code, such as a cancel, leaves both lists unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Const.RESULT_CHANGE || resultCode == Const.RESULT_DELETE) {
            if (requestCode == REQUEST_OPEN_CLONE_DETAILS) {
                clanPresenter.getClans()
            }
            if (requestCode == REQUEST_OPEN_TEAM_DETAILS) {
                teamPresenter.getTeam()
            }
        }
    }
}
