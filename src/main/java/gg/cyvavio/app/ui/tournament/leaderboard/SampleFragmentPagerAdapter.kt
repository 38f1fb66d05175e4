/*
 * Adapts the leaderboard page models to a view pager, creating one list fragment per page and
 * using each page's title as its tab label.
 */
package gg.cyvavio.app.ui.tournament.leaderboard

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import gg.cyvavio.app.model.viewmodel.LeaderboardPageViewModel

class SampleFragmentPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
    val pages: List<LeaderboardPageViewModel>,
    val gameID: Int
) :
    FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        // Called whenever the pager needs a fragment; the state adapter can destroy off-screen
        // fragments and recreate them here, so the page and gameID are passed each time.
        return LeaderboardListFragment.newInstance(pages[position], gameID)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pages[position].title
    }
}
