/*
 * Shows one leaderboard page as a scrolling list of ratings. newInstance packs the page and a game
 * id into the arguments, and onCreate reads the page back. onCreateView then builds the list, its
 * header and sticky footer decorations, and an adapter for the page's user. Tapping a row starts
 * the activity whose intent that row carries.
 */
package gg.cyvavio.app.ui.tournament.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.R
import gg.cyvavio.app.model.viewmodel.LeaderboardPageViewModel
import gg.cyvavio.app.model.viewmodel.RatingItem
import gg.cyvavio.app.ui.match.arena.RatingAdapter
import gg.cyvavio.app.utils.ui.HeaderItemDecoration
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.StickyFooterItemDecoration

class LeaderboardListFragment : Fragment(), OnClickEvent<RatingItem> {
    private lateinit var adapter: RatingAdapter
    private lateinit var model: LeaderboardPageViewModel

    companion object {
        const val ARG_PAGE = "ARG_PAGE"

        fun newInstance(page: LeaderboardPageViewModel, gameID: Int): LeaderboardListFragment {
            val args = Bundle().apply {
                putSerializable(ARG_PAGE, page)
                putSerializable("game_id", gameID)
            }

            // Create fragments through this method. onCreate sets model only when arguments exist,
            // and onCreateView reads model, which throws if it was never set.
            return LeaderboardListFragment().apply { arguments = args }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            model = requireArguments().getSerializable(ARG_PAGE) as LeaderboardPageViewModel
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a RecyclerView, or this cast throws.
        val view = inflater.inflate(
                R.layout.leaderboard_page,
                container, false
        ) as RecyclerView

        view.setHasFixedSize(true)
        view.layoutManager = LinearLayoutManager(requireContext())

        adapter = RatingAdapter(model.user)
        adapter.callback = this
        // Both decorations are given this adapter's indexOfHead, read before the adapter is
        // attached to the list.
        view.addItemDecoration(HeaderItemDecoration(view, adapter.indexOfHead))
        view.addItemDecoration(StickyFooterItemDecoration(view, false, adapter.indexOfHead))
        view.invalidateItemDecorations()

        view.adapter = adapter
        adapter.notifyDataSetChanged()
        return view
    }

    /**
     * This is reached through adapter.callback, set above. The row's own clickIntent decides which
     * screen opens.
     */
    override fun onClickAdapter(pos: Int, data: RatingItem) {
        startActivity(data.clickIntent)
    }

}
