/*
 * Shows another user's public profile: a header with nickname, full name and photo, plus two tab
 * panes for leaderboard results and tournaments. The activity creates its PublicProfilePresenter
 * at construction and passes itself as the view. It renders data through the showData,
 * showTournaments and showLeaderbord methods of PublicProfileView. Selecting a tab only toggles
 * the visibility of the two panes, so both stay inflated and keep their content. Tapping a
 * tournament starts RootActivity with redirect extras instead of navigating inside this activity.
 */
package gg.cyvavio.app.ui.profile.publicprofile

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.tournament.BaseTournamentListAdapter
import gg.cyvavio.app.ui.home.tournament.TournamentListAdapter
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.CircleImageView

class PublicProfileActivity : BaseStateActivity(), PublicProfileView, BaseTournamentListAdapter.OnClick {
    val presenter = PublicProfilePresenter(this)

    companion object {
        // The user id goes in the "user_id" extra, so anything reading the intent must use the
        // same key.
        fun startFromUserId(context: Context, userId: Int) {
            context.startActivity(Intent(context, PublicProfileActivity::class.java).apply {
                putExtra("user_id", userId)
            })
        }
    }

    override fun onCreate() {
        setContentView(R.layout.user_profile_activity)

        title = getString(R.string.public_profile)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Position 0 maps to the leaderboard pane and position 1 to the tournaments pane; other
        // positions are ignored. Panes are hidden with INVISIBLE rather than GONE, so they keep
        // their layout space.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if(tab.position == 0)
                    findViewById<View>(R.id.userLeaderboard).visibility = View.INVISIBLE
                if(tab.position == 1)
                    findViewById<View>(R.id.userTournaments).visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.position == 0)
                    findViewById<View>(R.id.userLeaderboard).visibility = View.VISIBLE
                if(tab.position == 1)
                    findViewById<View>(R.id.userTournaments).visibility = View.VISIBLE
            }

        })

    }

    override fun showData(data: UserProfile) {
        findViewById<TextView>(R.id.name).text = data.nickname
        findViewById<TextView>(R.id.fullname).text = data.name

        Glide.with(findViewById<CircleImageView>(R.id.image))
                .load(data.entityPhoto)
                .placeholder(R.drawable.ic_placeholder_new)
                .error(R.drawable.ic_placeholder_new)
                .into(findViewById<CircleImageView>(R.id.image))


    }

    override fun showTournaments(data: List<TournamentListModel>) {
        Log.e("showTournaments", " dats "+data.size)
        // The list is copied with toMutableList, so later changes to the caller's list don't reach
        // the adapter; the presenter is passed as the adapter's second argument.
        val adapter = TournamentListAdapter(data.toMutableList(), presenter)
        adapter.strokeWidth = 0
        // The empty-state panel follows adapter.itemCount rather than data.size, so it shows only
        // when the adapter reports no rows.
        findViewById<View>(R.id.userTournaments)
                .findViewById<LinearLayout>(R.id.no_data).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.userTournaments)
                .findViewById<LinearLayout>(R.id.no_data).findViewById<TextView>(R.id.noDataText).text =getString(R.string.no_tournaments_for_user)
        findViewById<View>(R.id.userTournaments)
                .findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        adapter.notifyItemAdsChanged()
        findViewById<View>(R.id.userTournaments)
                .findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The activity is the adapter's callback, so taps arrive in onListAdapterClicked.
        adapter.callback = this
        findViewById<View>(R.id.userTournaments)
                .findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)


    }

    override fun onListAdapterClicked(position: Int, model: TournamentListModel, imageView: View) {
        // TournamentDetailsDirections packs the tournament id and match type into the
        // "redirect_arg" bundle. The "redirect", "save_backstack" and "redirect_type" extras are
        // sent alongside it for RootActivity.
        val intent = Intent(this, RootActivity::class.java)
        intent.putExtra("redirect", true)
        intent.putExtra("save_backstack", true)
        intent.putExtra("redirect_type", "redirect_tournament_page")
        intent.putExtra("redirect_arg", TournamentDetailsDirections.actionOpenTournamentDetails(model.id, model.matchType).arguments)
        startActivity(intent)
    }



    override fun showLeaderbord(data: List<LeaderboardUserItem>) {
        // The cached GamesStore resolves each row's gameId to a game name and icon further down.
        val model = App.mainComponent.localData().getCacheModel(GamesStore::class.java) as GamesStore

        val colorPrimary = resources.getColor(R.color.colorAccent)
        val colorText = resources.getColor(R.color.white)

        // With no rows, the empty_data layout is attached to the holder and its text is replaced;
        // otherwise the holder gets a 4dp top padding instead.
        if (data.isEmpty()) {
            val view = layoutInflater.inflate(R.layout.empty_data, findViewById(R.id.userLeaderboardHolder), true)

            view.findViewById<TextView>(R.id.noDataText).text = getString(R.string.there_are_no_games_results)
        } else {
            findViewById<LinearLayout>(R.id.userLeaderboardHolder).setPadding(0, DumpCalc.convertDpToPixelInt(4),0,0)
        }

        // Rows are appended to the holder, so a second call adds after the existing rows instead
        // of replacing them.
        for (item in data) {

            val holder = findViewById<LinearLayout>(R.id.userLeaderboardHolder)
            layoutInflater.inflate(R.layout.user_item_leaderboard, holder, true)
            // inflate() returns the holder when attaching, so take the row that was just added
            val view = holder.getChildAt(holder.childCount - 1)
            view.findViewById<TextView>(R.id.position).text = item.leaderboardPosition.toString()
            view.findViewById<TextView>(R.id.positionth).text = Utils.getPuralsTh(context, item.leaderboardPosition)
            view.findViewById<TextView>(R.id.points).text = item.points.toString()

            // Only first place (leaderboardPosition 1) uses colorAccent on all four texts;
            // positions 2 and higher use white.
            if (item.leaderboardPosition == 1) {
                view.findViewById<TextView>(R.id.points).setTextColor(colorPrimary)
                view.findViewById<TextView>(R.id.position).setTextColor(colorPrimary)
                view.findViewById<TextView>(R.id.positionth).setTextColor(colorPrimary)
                view.findViewById<TextView>(R.id.pointspts).setTextColor(colorPrimary)
            } else {

                view.findViewById<TextView>(R.id.points).setTextColor(colorText)
                view.findViewById<TextView>(R.id.position).setTextColor(colorText)
                view.findViewById<TextView>(R.id.positionth).setTextColor(colorText)
                view.findViewById<TextView>(R.id.pointspts).setTextColor(colorText)
            }

            // When the store has no game for gameId, the row keeps its position and points but
            // leaves the layout's default name and image.
            val game = model.find(item.gameId) ?: continue
            view.findViewById<TextView>(R.id.name).text = game.name

            Glide.with(view.findViewById<View>(R.id.image))
                    .load(game.icon)
                    .into(view.findViewById<ImageView>(R.id.image))

        }
    }

}
