/*
 * Shows a leaderboard list with a filter panel for platform, entry type (solo, team or clan),
 * global or local region, and game. Filter clicks go straight to the presenter as numeric platform
 * ids, LeaderboardType values or a region flag. The LeaderboardFragmentView overrides are how the
 * presenter, built with this fragment, can push state back: button highlights, the season banner,
 * the game list, the rating list and loading, empty or error states. Most overrides reach widgets
 * through requireView() or view!!, so they throw if called while the fragment has no view. The
 * presenter is told the page is visible only from onViewCreated, once the layout exists.
 */
package gg.cyvavio.app.ui.home.leaderboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.match.arena.RatingAdapter
import gg.cyvavio.app.ui.other.ActivityInfoLeaderboard
import gg.cyvavio.app.utils.ui.HeaderItemDecoration
import gg.cyvavio.app.utils.ui.StickyFooterItemDecoration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class GlobalLeaderboardFragment : Fragment(), LeaderboardFragmentView {
    /**
     * Created when the fragment object is built, before any view exists, and handed this fragment
     * plus true; it also serves as the rating adapter callback and the decoration listener in
     * setList.
     */
    val presenter = GlobalLeaderboardPresenter(this, true)

    /**
     * Inflates the page and only wires listeners and initial visibility; no data is loaded here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.global_leaderboard_page, container, false)

        view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<ImageView>(R.id.filterTitle).setOnClickListener { onClickFilterIcon() }

        view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerViewGames).setHasFixedSize(true)

        // The ids 1 to 4 passed here must match the branches in setUpPlatform, or a chosen
        // platform gets no highlight or summary icon.
        view.findViewById<MaterialButton>(R.id.filterPs).setOnClickListener { presenter.choicePlatform(1) }
        view.findViewById<MaterialButton>(R.id.filterXbox).setOnClickListener { presenter.choicePlatform(2) }
        view.findViewById<MaterialButton>(R.id.filterPc).setOnClickListener { presenter.choicePlatform(3) }
        view.findViewById<MaterialButton>(R.id.filterMobile).setOnClickListener { presenter.choicePlatform(4) }

        view.findViewById<MaterialButton>(R.id.filterSolo).setOnClickListener { presenter.choiceType(LeaderboardType.SOLO) }
        view.findViewById<MaterialButton>(R.id.filterTeam).setOnClickListener { presenter.choiceType(LeaderboardType.TEAM) }
        view.findViewById<MaterialButton>(R.id.filterClan).setOnClickListener { presenter.choiceType(LeaderboardType.CLAN) }

        view.findViewById<MaterialButton>(R.id.filterGlobal).setOnClickListener { presenter.choiceGlobal(true) }
        view.findViewById<MaterialButton>(R.id.filterLocal).setOnClickListener { presenter.choiceGlobal(false) }

        // Tapping any chip in the selected-filters summary does the same as the filter icon: it
        // toggles the full filter panel.
        view.findViewById<LinearLayout>(R.id.layoutSelectedFilters).findViewById<MaterialCardView>(R.id.filterSelectedPlatformCard).setOnClickListener { onClickFilterIcon() }
        view.findViewById<LinearLayout>(R.id.layoutSelectedFilters).findViewById<MaterialCardView>(R.id.filterSelectedGameCard).setOnClickListener { onClickFilterIcon() }
        view.findViewById<LinearLayout>(R.id.layoutSelectedFilters).findViewById<MaterialButton>(R.id.filterSelectedType).setOnClickListener { onClickFilterIcon() }
        view.findViewById<LinearLayout>(R.id.layoutSelectedFilters).findViewById<MaterialButton>(R.id.filterSelectedCountry).setOnClickListener { onClickFilterIcon() }


        // The fragment itself is the refresh listener; see onRefresh.
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        // The season banner and the summary row start hidden; updateSeason reveals the banner, and
        // setList, showEmpty or showContent reveal the summary.
        view.findViewById<RelativeLayout>(R.id.season).visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.layoutSelectedFilters).visibility = View.GONE


        // Prefix the localized "local" label with the user's country flag
        try {
            // Locale is built with an empty language and only the stored country code, which
            // Locale upper-cases. Any exception from reading the stored country or building the
            // flag, such as a code shorter than two characters, falls back to a plain label.
            val locale = Locale("", App.mainComponent.localData().country.code);
            view.findViewById<MaterialButton>(R.id.filterLocal).text =
                locale.localeToEmoji() + " " +  getString(R.string.local)
        } catch (e: Exception){
            e.printStackTrace()
            view.findViewById<MaterialButton>(R.id.filterLocal).text = "Local"
        }

        return view
    }

    // Maps the two-letter country code to its regional indicator symbols (flag emoji)
    private fun Locale.localeToEmoji(): String {
        val countryCodeValue = country
        // Each letter is moved from 'A' to the regional indicator block; for "US", 'U' (0x55)
        // gives 0x1F1FA and 'S' (0x53) gives 0x1F1F8, and the pair renders as a flag.
        val firstLetter = Character.codePointAt(countryCodeValue, 0) - 0x41 + 0x1F1E6
        val secondLetter = Character.codePointAt(countryCodeValue, 1) - 0x41 + 0x1F1E6
        return String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
    }

    /**
     * May be null; setList reads the "showMe" flag from it and uses true when either the bundle or
     * the key is missing.
     */
    override fun getMyBundle(): Bundle? {
        return arguments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called only after the view exists, so presenter callbacks that touch widgets can find
        // them.
        presenter.isVisible(true)
    }

    /**
     * Hides the selected-filters overlay and the filter icon, then turns the toolbar navigation
     * icon into a back arrow that forwards to the activity's back handling.
     */
    override fun hideAllFilters() {
        view!!.findViewById<FrameLayout>(R.id.layoutSelectedFiltersOverlay).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.filterTitle).visibility = View.GONE
        view!!.findViewById<Toolbar>(R.id.nativeToolbar).setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        view!!.findViewById<Toolbar>(R.id.nativeToolbar).setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun updateSeason(season: Season?) {
        if (season == null)
            requireView().findViewById<RelativeLayout>(R.id.season).visibility = View.GONE
        else {
            requireView().findViewById<RelativeLayout>(R.id.season).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.season_text).text = season!!.getFixTitle()

            // timeInMillis is epoch milliseconds whatever the calendar's zone, so the difference
            // is the real time left until finishedAt. For example, 90,000,000 ms gives 90,000,000
            // / 3,600,000 = 25 hours, so hours = 25 % 24 = 1 and days = 1.
            val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.time = season.finishedAt
            val deadline = calendar.timeInMillis
            val current = Calendar.getInstance().timeInMillis
            val diffInMillies: Long = deadline - current
            val hours = diffInMillies / (1000 * 60 * 60) % 24
            val days = diffInMillies / (1000 * 60 * 60 * 24) % 365

            requireView().findViewById<TextView>(R.id.days).text = getString(R.string._d_h, days, hours)

            // Transforms run in order: the image is center-cropped first, and the rounding with a
            // 6 pixel radius is applied to the cropped bitmap.
            val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(6))

            // The same drawable is shown while the season image loads and if loading fails.
            Glide.with(requireContext()).load(season.image)
                .error(R.drawable.ic_corona_mini)
                .placeholder(R.drawable.ic_corona_mini)
                .apply(requestOptions)
                .into(view!!.findViewById<ImageView>(R.id.iconSeason))

            // The listener captures this season; the opened activity must read it under the same
            // "Season" key.
            requireView().findViewById<RelativeLayout>(R.id.season).setOnClickListener {
                val intent = Intent(requireContext(), ActivityInfoLeaderboard::class.java)
                intent.putExtra("Season", season);
                startActivity(intent)
            }
        }
    }


    /**
     * Toggles the full filter panel; showError also forces it closed.
     */
    private fun onClickFilterIcon() {
        val filters = requireView().findViewById<LinearLayout>(R.id.filtersLayout)
        if (filters.visibility == View.VISIBLE) filters.visibility = View.GONE
        else filters.visibility = View.VISIBLE
    }

    /**
     * Activates exactly one of the three type buttons and mirrors the choice as text on the
     * summary chip. A type outside these three branches changes nothing.
     */
    override fun setUpType(type: LeaderboardType) {
        val view = requireView()
        if (type == LeaderboardType.SOLO) {
            view.findViewById<MaterialButton>(R.id.filterSolo).isActivated = true
            view.findViewById<MaterialButton>(R.id.filterTeam).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterClan).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterSelectedType).setText(R.string.solo)
        }
        if (type == LeaderboardType.TEAM) {
            view.findViewById<MaterialButton>(R.id.filterTeam).isActivated = true
            view.findViewById<MaterialButton>(R.id.filterSolo).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterClan).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterSelectedType).setText(R.string.team)
        }
        if (type == LeaderboardType.CLAN) {
            view.findViewById<MaterialButton>(R.id.filterTeam).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterSolo).isActivated = false
            view.findViewById<MaterialButton>(R.id.filterClan).isActivated = true
            view.findViewById<MaterialButton>(R.id.filterSelectedType).setText(R.string.clans)
        }
    }

    /**
     * The global and local buttons are always set opposite to each other. In local mode the
     * summary shows the flag and the upper-cased country code, and it falls back to the stored
     * country id if building that fails.
     */
    override fun setUpRegion(isGlobal: Boolean) {
        val view = requireView()
        view.findViewById<MaterialButton>(R.id.filterGlobal).isActivated = isGlobal
        view.findViewById<MaterialButton>(R.id.filterLocal).isActivated = !isGlobal

        if (isGlobal) {
            view.findViewById<MaterialButton>(R.id.filterSelectedCountry).setText(R.string.global)
        } else {
            try {
                val locale = Locale("", App.mainComponent.localData().country.code);
                view.findViewById<MaterialButton>(R.id.filterSelectedCountry).text =
                    locale.localeToEmoji() + " " + locale.country;
            } catch (e: Exception) {
                e.printStackTrace()
                view.findViewById<MaterialButton>(R.id.filterSelectedCountry).text =
                    "County #" + App.mainComponent.localData().country.id;
            }
        }
    }

    /**
     * Activates only the button for the given id and sets the summary platform icon; an id other
     * than 1 to 4 leaves both as they were.
     */
    override fun setUpPlatform(platformId: Int) {
        val view = requireView()

        when (platformId) {
            1 -> {
                view.findViewById<MaterialButton>(R.id.filterPs).isActivated = true
                view.findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
                view.findViewById<ImageView>(R.id.filterSelectedPlatform).setImageResource(R.drawable.ic_playstation_vector)
            }
            2 -> {
                view.findViewById<MaterialButton>(R.id.filterXbox).isActivated = true
                view.findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
                view.findViewById<ImageView>(R.id.filterSelectedPlatform).setImageResource(R.drawable.ic_xbox_vector)
            }
            3 -> {
                view.findViewById<MaterialButton>(R.id.filterPc).isActivated = true
                view.findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterMobile).isActivated = false
                view.findViewById<ImageView>(R.id.filterSelectedPlatform).setImageResource(R.drawable.ic_computer_vector)
            }
            4 -> {
                view.findViewById<MaterialButton>(R.id.filterMobile).isActivated = true
                view.findViewById<MaterialButton>(R.id.filterPs).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterXbox).isActivated = false
                view.findViewById<MaterialButton>(R.id.filterPc).isActivated = false
                view.findViewById<ImageView>(R.id.filterSelectedPlatform).setImageResource(R.drawable.ic_group_phone)
            }
        }
    }

    /**
     * Only refreshes the platform highlight; the game icon is set in onClickAdapter and the type
     * in setUpType.
     */
    override fun updateFilters(gameId: Int, platformId: Int, type: LeaderboardType) {
        setUpPlatform(platformId)
    }

    /**
     * Keeps the summary row visible so the user can still change filters, and swaps the list for
     * the no-data view. Unlike showContent, it does not stop the refresh spinner.
     */
    override fun showEmpty() {
        view?.findViewById<LinearLayout>(R.id.layoutSelectedFilters)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.no_data)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE
    }

    /**
     * Stops the refresh spinner first, then shows the summary row and the list instead of the
     * no-data view.
     */
    override fun showContent() {
        showLoading(false)
        view?.findViewById<LinearLayout>(R.id.layoutSelectedFilters)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.no_data)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
    }

    override fun showInfo(message: String) {
    }

    /**
     * Hides the list, the summary row and the filter panel, and posts the message on the host
     * activity's rootView. The cast requires the host to be RootActivity.
     */
    override fun showError(message: String) {
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.layoutSelectedFilters)!!.visibility = View.GONE
        Snackbar.make(
            (requireActivity() as RootActivity).findViewById<View>(R.id.rootView),
            message,
            Snackbar.LENGTH_LONG
        ).show()
        view?.findViewById<LinearLayout>(R.id.filtersLayout)!!.visibility = View.GONE
        showInfo(message)
    }

    /**
     * Asks the presenter to load again, passing true.
     */
    override fun onRetry() {
        presenter.reload(true)
    }

    override fun onRefresh() {
        super.onRefresh()
    }

    /**
     * Called back by GamesSelectedAdapter, which receives this fragment in setGames. The presenter
     * gets the game id, and the summary game icon is loaded at once, without waiting for the
     * presenter.
     */
    override fun onClickAdapter(pos: Int, data: Game) {
        presenter.choiceGame(data.id)
        Glide.with(requireContext()).load(data.icon).into(view?.findViewById<ImageView>(R.id.filterSelectedGame)!!)
    }

    /**
     * Builds a new adapter on every call, so the list always shows exactly the latest data. The
     * adapter's row clicks go to the presenter, and the decorations are rebuilt to match the new
     * adapter.
     */
    override fun setList(data: List<RatingItem>) {
        view?.findViewById<LinearLayout>(R.id.layoutSelectedFilters)!!.visibility = View.VISIBLE
        val adapter = RatingAdapter(data, getMyBundle()?.getBoolean("showMe") ?: true)
        adapter.callback = presenter
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        attachDecorator(view?.findViewById<RecyclerView>(R.id.recyclerView)!!, adapter)
    }


    /**
     * Removes every existing decoration first, so repeated setList calls never stack headers and
     * footers built for an older adapter. The header treats any row whose item has you set as a
     * header row. The footer is given the adapter's indexOfHead, and both report to the presenter.
     */
    private fun attachDecorator(recyclerView: RecyclerView, adapter: RatingAdapter) {
        while (recyclerView.itemDecorationCount > 0)
            recyclerView.removeItemDecorationAt(0)

        recyclerView.addItemDecoration(
            HeaderItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.recyclerView),
                false,
                isHeader = { itemPosition -> adapter.getDataAt(itemPosition).you },
                listener = presenter
            )
        )

        recyclerView.addItemDecoration(
            StickyFooterItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.recyclerView),
                false,
                adapter.indexOfHead,
                listener = presenter
            )
        )

        // Forces decorations to be laid out again for the new adapter.
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.invalidateItemDecorations()
    }

    /**
     * Drives only the swipe-refresh spinner; there is no separate progress view.
     */
    override fun showLoading(isLoading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isRefreshing = isLoading
    }

    /**
     * The games adapter gets this fragment as its click callback and the current gameId to mark as
     * selected.
     */
    override fun setGames(list: List<Game>, gameId: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewGames).adapter = GamesSelectedAdapter(this, list, gameId)
        val game = list.find { it.id == gameId }
        if (game != null) {
            val icon = game.icon
        }
    }
}
