/*
 * Shows the details screen for one game, with GamePresenter driving it. The activity sets up the
 * collapsing toolbar and the two switch listeners. The presenter then pushes content back through
 * the GameView callbacks: game data, the tournament list, switch states, profile items and
 * save-button state. Switch toggles, the save button and tournament row clicks go back to the
 * presenter or open RootActivity. The adapter is only assigned in setTournamentData, so
 * notifyItemAdsChanged needs that call to have happened first.
 */
package gg.cyvavio.app.ui.game

import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.request.profile.ProfileRequest
import gg.cyvavio.app.model.response.games.GameExtended
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.tournament.BaseTournamentListAdapter
import gg.cyvavio.app.ui.home.tournament.TournamentListAdapter
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.Utils
import kotlinx.android.synthetic.main.game_activity.*

@Deprecated("use Fragment!")
class GameActivity : BaseStateActivity(), GameView,
    BaseTournamentListAdapter.OnClick {

    // The same presenter is handed to the tournament adapter and to every GameProfileItem, so all
    // of them report to one presenter.
    val presenter = GamePresenter(this)
    private lateinit var adapter: TournamentListAdapter

    override fun onCreate() {
        setContentView(R.layout.game_activity)
        showLoading(true)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        collapsingToolbar.setContentScrimColor(resources.getColor(R.color.toolbarColor))
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.toolbar_title_expanded)
        // Checking favourites also forces push on and reports push before the favourite change.
        // Unchecking favourites leaves the push switch unchanged.
        switchFav.setOnClickListener {
            if (switchFav.isChecked) {
                switchPush.isChecked = true
                presenter.onEnablePush(switchPush.isChecked)
            }
            presenter.onFavoritesChange(switchFav.isChecked)
        }

        switchPush.setOnClickListener {
            presenter.onEnablePush(switchPush.isChecked)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button and consumes the event. Any other item
        // falls through to the default handling.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun setData(data: GameExtended, platformsName: String) {
        currentCount.text = getString(R.string.count_subscribers, data.subscribersCount)
        tournamentsCount.text = getString(R.string.tournaments_held, data.tournamentsCount)
        Glide.with(this)
            .load(data.image)
            .into(toolbarImage)

        collapsingToolbar.title = data.name
        platforms.text = platformsName
        title = data.name

        // One bundle holding the game id as a string goes to Firebase as is and to Amplitude
        // converted to JSON, so both receive the same parameter.
        val analyticsEventParams = ParametersBuilder().apply {
            param("game", data.id.toString())
        }.bundle

        FirebaseAnalytics.getInstance(App.applicationContext()).logEvent(
            "game_viewed", analyticsEventParams
        )
        Amplitude.getInstance().logEvent("game_viewed", Utils.bundleToJson(analyticsEventParams))
    }

    // Because this runs in onStart, the screen view is logged on every start, including returning
    // to this activity from another screen.
    override fun onStart() {
        super.onStart()
        Amplitude.getInstance()
            .logEvent("screen_view", Utils.paramToJson("screen_name", "Game Details"))
    }

    // Each call builds a new layout manager and adapter from a mutable copy of the list, replacing
    // any earlier adapter.
    override fun setTournamentData(tournamentListResponse: List<TournamentListModel>) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = TournamentListAdapter(tournamentListResponse.toMutableList(), presenter)
        recyclerView.adapter = adapter
        adapter.callback = this
    }

    override fun notifyItemAdsChanged() {
        adapter.notifyItemAdsChanged()
    }

    override fun setFaveSwitch(enable: Boolean) {
        switchFav.isChecked = enable
    }

    override fun setPushSwitch(enable: Boolean) {
        switchPush.isChecked = enable
    }

    // Row clicks open RootActivity with redirect extras carrying the tournament-details navigation
    // arguments (id and match type), rather than navigating from here.
    override fun onListAdapterClicked(position: Int, model: TournamentListModel, imageView: View) {
        val intent =
            Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        intent.putExtra("redirect_type", "redirect_tournament_page")
        intent.putExtra(
            "redirect_arg",
            TournamentDetailsDirections.actionOpenTournamentDetails(
                model.id,
                model.matchType
            ).arguments
        )
        startActivity(intent)
    }

    override fun onResultChange(result: Int) {
        setResult(result)
    }

    // Inflates the profile item into the placeholder container and returns whatever inflate gives
    // back to the caller.
    override fun addGameProfile(game: GameExtended, profile: ProfileRequest): GameProfileItem {
        GameProfileItem(this, presenter).let {
            return it.inflate(
                placeholder,
                game,
                profile
            )
        }
    }

    // The public View parameter matches the signature Android expects for an XML onClick handler.
    // The save itself is left to the presenter.
    fun onSave(view: View) {
        presenter.save()
    }

    override fun enableSaveButton(enable: Boolean) {
        saveButton.isEnabled = enable
    }
}
