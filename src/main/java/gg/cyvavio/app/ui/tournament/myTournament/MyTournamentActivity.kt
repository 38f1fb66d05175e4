/*
 * Shows the user's tournaments in a two-tab pager, with an upcoming page and a past page, each
 * holding a list, a progress bar and an empty-state view. The activity inflates both page views
 * itself in onCreate, and the inner pager adapter hands back those same instances instead of
 * building its own. The MyTournamentView overrides fill or empty a page and hide its progress bar.
 * Tapping an upcoming tournament opens the root activity with redirect extras that point at that
 * tournament's details.
 */
package gg.cyvavio.app.ui.tournament.myTournament

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.ui.home.tournament.AdsListModel
import gg.cyvavio.app.ui.home.tournament.BaseTournamentListAdapter
import gg.cyvavio.app.ui.home.tournament.TournamentListAdapter
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.ui.HeaderItemDecoration

import kotlinx.android.synthetic.main.my_tournament_activity.*
import kotlinx.android.synthetic.main.recycler_view_loading.*
import kotlinx.android.synthetic.main.recycler_view_loading.view.*

class MyTournamentActivity : BaseStateActivity(), MyTournamentView, BaseTournamentListAdapter.OnClick {

    // Built during field initialisation with this activity, before onCreate runs, and also passed
    // to both list adapters.
    private val presenter = MyTournamentPresenter(this)
    // Assigned only in onCreate, so any view callback that reads these pages before then throws
    // UninitializedPropertyAccessException.
    private lateinit var upcomingView: View
    private lateinit var pastView: View
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun onCreate() {
        setContentView(R.layout.my_tournament_activity)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.my_tournaments)
        retrySupport = true

        viewPagerAdapter = ViewPagerAdapter(this)
        (viewpager as ViewPager).adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewpager)
        // The limit is higher than the two pages, so once both pages exist neither is destroyed by
        // swiping.
        viewpager.offscreenPageLimit = 3

        // setupWithViewPager creates one tab per adapter page from its titles, so the custom tab
        // views can only be attached after that call.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab!!.customView = viewPagerAdapter.getTabView(i)
        }

        viewpager.currentItem = 0

        val inflater = LayoutInflater.from(context)
        // The pager is passed as the parent only for layout params; attachToRoot is false because
        // the pager adapter adds the view itself.
        upcomingView = inflater.inflate(R.layout.recycler_view_loading, viewpager, false)
        pastView = inflater.inflate(R.layout.recycler_view_loading, viewpager, false)

        // Only the upcoming list's adapter gets this activity as its callback; the past list's
        // adapter is left without one.
        upcomingView.recyclerView.adapter = TournamentListAdapter(ArrayList(), presenter).apply {
            callback = this@MyTournamentActivity
            strokeWidth = 0
        }
        pastView.recyclerView.adapter = TournamentListAdapter(ArrayList(), presenter).apply {
            strokeWidth = 0
        }
    }

    override fun onRetry() {
        presenter.presenterRetry()
    }

    override fun notifyItemAdsChanged() {
        upcomingView.recyclerView.adapter?.let {
            (it as TournamentListAdapter).notifyItemAdsChanged()
            // The decoration asks the adapter's isHeader for each position, and
            // invalidateItemDecorations makes the list lay out again so the change shows.
            upcomingView.recyclerView.addItemDecoration(
                HeaderItemDecoration(
                    upcomingView.recyclerView
                ) { pos -> it.isHeader(pos) }
            )
            upcomingView.recyclerView.invalidateItemDecorations()
        }
        pastView.recyclerView.adapter?.let {
            (it as TournamentListAdapter).notifyItemAdsChanged()
            pastView.recyclerView.addItemDecoration(
                HeaderItemDecoration(
                    pastView.recyclerView
                ) { pos -> it.isHeader(pos) }
            )
            pastView.recyclerView.invalidateItemDecorations()
        }
    }

    override fun setUpcomingData(data: List<TournamentListModel>) {
        upcomingView.progressBar.visibility = View.GONE
        // The cast matches the adapter installed in onCreate; if the list has no adapter, the data
        // is dropped without an error.
        upcomingView.recyclerView.adapter?.let {
            (it as TournamentListAdapter).addAll(data, true)
        }
    }

    override fun setPastData(data: List<TournamentListModel>) {
        pastView.progressBar.visibility = View.GONE
        pastView.recyclerView.adapter?.let {
            (it as TournamentListAdapter).addAll(data, true)
        }
    }

    override fun setUpcomingEmpty() {
        // Only toggles visibility and leaves any items already in the list untouched.
        upcomingView.no_data.visibility = View.VISIBLE
        upcomingView.progressBar.visibility = View.GONE
    }

    override fun setPastEmpty() {
        pastView.no_data.visibility = View.VISIBLE
        pastView.progressBar.visibility = View.GONE
    }

    override fun showAds(filteredData: List<AdsListModel>) {
        // TODO: Add Ads to my tournaments
    }

    // Left empty, like showAds above.
    override fun onHideAds() { }

    // position and imageView are not used; only the model's id and matchType are sent, packed as a
    // navigation-argument bundle next to a redirect flag and a type string.
    override fun onListAdapterClicked(position: Int, model: TournamentListModel, imageView: View) {
        val intent = Intent(this, RootActivity::class.java).apply {
            putExtra("redirect", true)
            putExtra("redirect_type", "redirect_tournament_page")
            putExtra("redirect_arg", TournamentDetailsDirections.actionOpenTournamentDetails(model.id, model.matchType).arguments)
        }
        startActivity(intent)
    }

    inner class ViewPagerAdapter(val context: Context) : PagerAdapter() {

        val inflater: LayoutInflater = LayoutInflater.from(context)

        val titles = intArrayOf(
            R.string.upcoming,
            R.string.past
        )

        override fun getPageTitle(position: Int): CharSequence {
            // The position indexes the two-entry titles array, so any value outside 0..1 throws.
            return context.getString(titles[position])
        }

        fun getTabView(position: Int): View {
            val convertView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
            val tvTitle = convertView.findViewById(R.id.custom_text) as TextView
            tvTitle.text = getPageTitle(position)
            return convertView
        }

        override fun getCount(): Int {
            // Must stay equal to the size of titles and to the cases in instantiateItem.
            return 2
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is its view, so the check compares the view with that object.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Returns the pre-built page views; the blank-view branch covers positions beyond
            // getCount.
            val view = when (position) {
                0 -> upcomingView
                1 -> pastView
                else -> View(context)
            }
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Only detaches the view; the activity keeps its reference, so the same instance is
            // added again if the page is rebuilt.
            container.removeView(view as View)
        }
    }
}
