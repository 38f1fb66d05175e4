/*
 * Runs the leaderboard screen: a toolbar with an up button, then a pager with one tab per
 * leaderboard page and a spinner of lobbies. The presenter is built with this activity as its
 * view, and the view methods below fill the screen. A lobby choice goes back to the presenter by
 * its position. The screen opens in the loading state and leaves it once showPages has built the
 * pager and tabs.
 */
package gg.cyvavio.app.ui.tournament.leaderboard

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.viewmodel.LeaderboardPageViewModel
import kotlinx.android.synthetic.main.leaderboard_layout.*

class LeaderboardActivity : BaseStateActivity(), LeaderboardActivityView {

    // Built during construction with this activity as its view; lobby selections in setUpLobbies
    // are sent to it.
    val presenter = LeaderboardPresenter(this)

    public override fun onCreate() {
        setContentView(R.layout.leaderboard_layout)

        setSupportActionBar(toolbarLB)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(true)
        if (actionBar != null) {
            actionBar.setTitle(R.string.leaderboard)
        }

        // The screen starts in the loading state; showPages calls showContent to leave it.
        showLoading(true)
    }

    override fun showPages(pages: List<LeaderboardPageViewModel>) {
        showLoadingLinear(false)
        // Each page becomes a tab. The game id comes from the launching intent's "game_id" extra
        // and is 0 when that extra is absent.
        viewpager.adapter = SampleFragmentPagerAdapter(
            supportFragmentManager, this,
            pages,
            intent.getIntExtra("game_id", 0)
        )
        // This runs after the adapter is assigned because the tab strip builds its tabs from the
        // pager's current adapter.
        slidingTabs.setupWithViewPager(viewpager);

        showContent()
    }

    override fun setUpLobbies(lobbies: List<String>) {
        group.visibility = View.VISIBLE
        context.resources.getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, context.theme)

        // Each label is the group_x string formatted with one lobby. map keeps the order, so a
        // spinner position equals an index into lobbies.
        val adapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                context,
                R.layout.simple_spinner_item_white,
                lobbies.map { getString(R.string.group_x, it) }) {

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // Dropdown rows get smaller white text and no compound drawables, while the
                    // closed spinner keeps its own item layout. The cast holds only while the
                    // dropdown layout's root is a TextView.
                    val view: TextView =
                        super.getDropDownView(position, convertView, parent) as TextView
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    view.setTextColor(context.resources.getColor(R.color.colorWhite))
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    return view
                }
            }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_2)

        group.adapter = adapter

        group.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            var click = 0
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // The spinner also reports its first selection when it is laid out, so position 0
                // reaches the presenter without a tap.
                presenter.onClickLobby(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
    }

    override fun showLoadingLinear(show: Boolean) {
        // Visibility is set as well, so a hidden indicator is GONE and takes no layout space.
        if (show) indicator.show() else indicator.hide()
        indicator.visibility = if (show) View.VISIBLE else View.GONE

    }
}
