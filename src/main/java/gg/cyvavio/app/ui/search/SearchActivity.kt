/*
 * Searches either teams or clans, chosen by the boolean extra "teams", and shows the results in a
 * list with a slide-down filter panel for games and platforms. onCreate builds one of two
 * anonymous SearchView objects and hands it to SearchPresenter. Each object binds its adapter in
 * onInit, updates the list and empty state in onGetData and onAddData, shows progress and errors,
 * and builds the paged API request. The search field's text watcher and the list's scroll listener
 * both come from the presenter. Detail screens open for a result, and their result code is passed
 * back to this activity's caller.
 */
package gg.cyvavio.app.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.home.community.clan.ClansAdapter
import gg.cyvavio.app.ui.home.community.team.TeamsAdapter
import gg.cyvavio.app.ui.home.leaderboard.GamesSelectedAdapter
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.OnClickEventShared
import io.reactivex.Single

class SearchActivity : BaseOverrideActivity() {

    /**
     * Request codes for the detail screens; onActivityResult matches on these to forward the
     * result code.
     */
    private val REQUEST_OPEN_TEAM_DETAILS = 788
    private val REQUEST_OPEN_CLONE_DETAILS = 789
    /**
     * Built hidden in onCreate and rebuilt in the shown state by setUpActivityFillters, so the
     * options-menu toggle acts on whichever instance was built last.
     */
    lateinit var slideUp: SlideUp
    /**
     * Keeps the last toast so showToast can cancel it before showing the next one.
     */
    var makeText: Toast? = null
    /**
     * Assigned in onCreate before the text and scroll listeners are attached; the platform button
     * lambdas read it only when clicked, after assignment.
     */
    lateinit var presenter: ISearchPresenter

    /**
     * Runs only when the activity handles the change itself instead of being recreated. Portrait
     * gets a 4-column games grid and landscape gets 8; any other orientation value leaves the
     * layout manager as it was.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<RecyclerView>(R.id.recyclerViewGames).layoutManager = GridLayoutManager(this, 4)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<RecyclerView>(R.id.recyclerViewGames).layoutManager = GridLayoutManager(this, 8)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Same column choice as onConfigurationChanged, made once at startup.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<RecyclerView>(R.id.recyclerViewGames).layoutManager = GridLayoutManager(this, 4)
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewGames).layoutManager = GridLayoutManager(this, 8)
        }
        // Platform ids 1 to 4 match the ids that setUpActivityFillters checks to mark these
        // buttons activated.
        findViewById<MaterialButton>(R.id.filterPs).setOnClickListener { presenter.choicePlatform(1) }
        findViewById<MaterialButton>(R.id.filterXbox).setOnClickListener { presenter.choicePlatform(2) }
        findViewById<MaterialButton>(R.id.filterPc).setOnClickListener { presenter.choicePlatform(3) }
        findViewById<MaterialButton>(R.id.filterMobile).setOnClickListener { presenter.choicePlatform(4) }
        // The panel starts hidden at the top, and an 18 dp touch area lets it be dragged from the
        // root layout.
        slideUp = SlideUpBuilder(findViewById<NestedScrollView>(R.id.filtersSlide))
            .withStartGravity(Gravity.TOP)
            .withGesturesEnabled(true)
            .withLoggingEnabled(true)
            .withStartState(SlideUp.State.HIDDEN)
            .withTouchableAreaDp(18.0f)
            .withSlideFromOtherView(findViewById<LinearLayout>(R.id.root_layout))
            .build()
        findViewById<NestedScrollView>(R.id.filtersSlide).visibility = View.INVISIBLE
        // A missing or false "teams" extra falls through to clan search.
        if (intent.getBooleanExtra("teams", false)) {
            findViewById<EditText>(R.id.searchEdit).setHint(R.string.find_team)
            setTitle(R.string.find_team)
            // The anonymous object is both the presenter's view and the adapter's click handler,
            // because onInit sets adapter.click to this.
            presenter =
                SearchPresenter(object : SearchView<Team>, OnClickEventShared<Team> {
                    private val adapter = TeamsAdapter()

                    // Opens team details with the team id under "team_id" and a shared-element
                    // transition named "header". The result comes back through onActivityResult
                    // under REQUEST_OPEN_TEAM_DETAILS.
                    override fun onClickAdapter(pos: Int, data: Team, view: View) {
                        val intent = Intent(getContext(), TeamDetailActivity::class.java)
                        intent.putExtra("team_id", data.id)
                        val activityOptionsCompat =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(
                                this@SearchActivity,
                                view,
                                "header"
                            )
                        startActivityForResult(
                            intent,
                            REQUEST_OPEN_TEAM_DETAILS,
                            activityOptionsCompat.toBundle()
                        )
                    }

                    // Gives the presenter the activity's lifecycle and context, since the
                    // anonymous object has neither of its own.
                    override fun getLifecycle(): Lifecycle {
                        return this@SearchActivity.lifecycle
                    }

                    override fun getContext(): Context {
                        return this@SearchActivity
                    }

                    // Shows the no_data panel only when the list is empty, then passes the list to
                    // adapter.addAll. onAddData uses adapter.add and never touches the panel.
                    override fun onGetData(teams: List<Team>) {
                        if (teams.isEmpty()) {
                            findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                        }
                        adapter.addAll(teams)
                    }

                    override fun onAddData(data: List<Team>) {
                        adapter.add(data)
                    }

                    // Shows or hides the shared progress indicator on request.
                    override fun progress(show: Boolean) {
                        if (show) {
                            findViewById<CircularProgressIndicator>(R.id.progress).show()
                        } else {
                            findViewById<CircularProgressIndicator>(R.id.progress).hide()
                        }
                    }

                    // Errors surface as a short toast of the error message, through showToast.
                    override fun showError(error: MainError) {
                        showToast(error.message)
                    }

                    override fun setUpFillters(
                        it: List<Game>,
                        selectedGames: Set<Int>,
                        selectedPlatforms: Set<Int>
                    ) {
                        setUpActivityFillters(it, selectedGames, selectedPlatforms)
                    }

                    override fun onInit() {
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        adapter.click = this
                    }

                    // The page size is fixed at 50, and the id sets are sent comma-joined. For
                    // example, games {3, 7} becomes "3,7".
                    override fun getApiRequest(
                        page: Int,
                        query: String,
                        games: Set<Int>,
                        platforms: Set<Int>
                    ): Single<PaginationPage<Team>> {
                        return presenter.repositoryPresenter.apiTeams
                            .searchTeams(
                                page,
                                50,
                                games.joinToString(separator = ","),
                                platforms.joinToString(separator = ","),
                                query
                            )
                    }
                })
        } else {
            findViewById<EditText>(R.id.searchEdit).setHint(R.string.find_clan)
            setTitle(R.string.find_clan)

            presenter =
                SearchPresenter(object : SearchView<Clan>, OnClickEventShared<Clan> {
                    // The clan adapter gets the cached games list from local data, read once when
                    // this object is created.
                    private val adapter =
                        ClansAdapter(App.mainComponent.localData().getSafeCacheModel(
                            GamesStore::class.java
                        ).list)

                    override fun setUpFillters(
                        it: List<Game>,
                        selectedGames: Set<Int>,
                        selectedPlatforms: Set<Int>
                    ) {
                        setUpActivityFillters(it, selectedGames, selectedPlatforms)
                    }

                    override fun onInit() {
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        adapter.click = this
                    }

                    // Opens clan details with the clan id under "clan_id" and a shared-element
                    // transition named "image". The cast to Activity holds because getContext
                    // returns this activity.
                    override fun onClickAdapter(pos: Int, data: Clan, view: View) {
                        val activityOptionsCompat =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getContext() as Activity,
                                view,
                                "image"
                            )
                        val intent = Intent(getContext(), ClanDetailsActivity::class.java)
                        intent.putExtra("clan_id", data.id)
                        startActivityForResult(
                            intent,
                            REQUEST_OPEN_CLONE_DETAILS,
                            activityOptionsCompat.toBundle()
                        )
                    }

                    override fun getLifecycle(): Lifecycle {
                        return this@SearchActivity.lifecycle
                    }

                    override fun getContext(): Context {
                        return this@SearchActivity
                    }

                    // Same empty-state handling as the team branch: show no_data only for an empty
                    // list, then addAll.
                    override fun onGetData(teams: List<Clan>) {
                        if (teams.isEmpty()) {
                            findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                        }
                        adapter.addAll(teams)
                    }

                    override fun onAddData(data: List<Clan>) {
                        adapter.add(data)
                    }

                    override fun progress(show: Boolean) {
                        if (show) {
                            findViewById<CircularProgressIndicator>(R.id.progress).show()
                        } else {
                            findViewById<CircularProgressIndicator>(R.id.progress).hide()
                        }
                    }

                    override fun showError(error: MainError) {
                        showToast(error.message)
                    }

                    // Same request shape as the team branch: page size 50 and comma-joined game
                    // and platform ids.
                    override fun getApiRequest(
                        page: Int,
                        query: String,
                        games: Set<Int>,
                        platforms: Set<Int>
                    ): Single<PaginationPage<Clan>> {
                        return presenter.repositoryPresenter.apiClan
                            .searchClans(
                                page, 50, games.joinToString(separator = ","),
                                platforms.joinToString(separator = ","),
                                query
                            )
                    }
                })
        }
        // Attached after either branch has assigned presenter. The scroll listener casts the
        // list's layout manager to LinearLayoutManager, so the layout must give it one
        // (GridLayoutManager also qualifies); otherwise this throws ClassCastException.
        findViewById<EditText>(R.id.searchEdit).addTextChangedListener(presenter.getSearchTextWatcher())
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(presenter.getRecyclerViewPagination((findViewById<RecyclerView>(R.id.recyclerView).layoutManager as androidx.recyclerview.widget.LinearLayoutManager)))
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * Collapses the filter panel on every resume, including the return from a detail screen.
     */
    override fun onResume() {
        super.onResume()
        slideUp.hideImmediately()
    }

    /**
     * Rebuilds the games grid, the platform button states and the panel from the presenter's
     * current selection. The casts require the presenter to implement OnClickEvent<Game> and the
     * selected-games set to be mutable at runtime; if either fails, a ClassCastException is
     * thrown.
     */
    private fun setUpActivityFillters(
        items: List<Game>,
        selectedGames: Set<Int>,
        selectedPlatforms: Set<Int>
    ) {
        findViewById<RecyclerView>(R.id.recyclerViewGames)!!.adapter =
            GamesSelectedAdapter(
                presenter as OnClickEvent<Game>,
                items,
                selectedGames as MutableSet<Int>
            )
        // Marks the selected platforms. For example, selectedPlatforms {2, 4} activates the Xbox
        // and Mobile buttons and clears PS and PC.
        findViewById<MaterialButton>(R.id.filterPs).isActivated = selectedPlatforms.contains(1)
        findViewById<MaterialButton>(R.id.filterXbox).isActivated = selectedPlatforms.contains(2)
        findViewById<MaterialButton>(R.id.filterPc).isActivated = selectedPlatforms.contains(3)
        findViewById<MaterialButton>(R.id.filterMobile).isActivated = selectedPlatforms.contains(4)
        // Replaces the earlier SlideUp with one that starts showing, so the panel opens as soon as
        // the filters are set up.
        slideUp = SlideUpBuilder(findViewById<NestedScrollView>(R.id.filtersSlide))
            .withStartGravity(Gravity.TOP)
            .withGesturesEnabled(true)
            .withLoggingEnabled(true)
            .withStartState(SlideUp.State.SHOWED)
            .withTouchableAreaDp(18.0f)
            .withSlideFromOtherView(findViewById<LinearLayout>(R.id.root_layout))
            .build()
    }

    /**
     * Cancelling the previous toast first keeps rapid errors from queueing behind each other. The
     * application context is used in place of the activity.
     */
    private fun showToast(message: String?) {
        makeText?.cancel()
        makeText = Toast.makeText(
            App.applicationContext(),
            message,
            Toast.LENGTH_SHORT
        )
        makeText!!.show()
    }

    /**
     * Inflates the menu that holds the filter item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    /**
     * The filter item toggles the panel, but the method still returns the superclass result rather
     * than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_filter) {
            slideUp.toggle()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Up navigation behaves as back, then defers to the superclass for the return value.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Either detail request forwards its resultCode to this activity's caller, and the returned
     * data intent is not passed on. Other request codes set nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OPEN_CLONE_DETAILS) {
            setResult(resultCode)
        }

        if (requestCode == REQUEST_OPEN_TEAM_DETAILS) {
            setResult(resultCode)
        }
    }


}
