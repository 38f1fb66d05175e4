/*
 * Shows the news feed. FeedAdapter is attached to the RecyclerView, which is then handed to the
 * presenter for paging. Pages come back through onLoadPage, and the empty-state view shows only
 * when a fresh load returns nothing. Category filters arrive as FilterData and become chips:
 * checking one reports to presenter.onChangeFilter, and onMarkFilter syncs every chip to the
 * presenter's selected ids. Pull-to-refresh calls presenter.reload, progress drives the spinner,
 * and a row tap opens NewsActivity.
 */
package gg.cyvavio.app.ui.home.feed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager

import com.amplitude.api.Amplitude
import com.google.android.material.chip.Chip

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.BaseFragment
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.News
import gg.cyvavio.app.ui.news.NewsActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.viewModelsLazy
import gg.cyvavio.app.utils.ui.OnClickEventShared

import kotlinx.android.synthetic.main.feed_fragment.*

class FeedFragment : BaseFragment(), FeedView, OnClickEventShared<News> ,
    CompoundButton.OnCheckedChangeListener{
    // Created on first access through viewModelsLazy, with this fragment passed in.
    override val presenter: FeedPresenter by viewModelsLazy { this }

    // Held by the fragment rather than the view, so loaded rows are kept if the view is recreated
    // and onViewCreated attaches the adapter again.
    private var adapter = FeedAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            // The label is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@FeedFragment.adapter
        }
        presenter.setRecyclerViewPagination(recyclerView)
        // Row taps are reported to this fragment from here on.
        adapter.click = this
        filterTitle.setOnClickListener {
            filtersLayout.visibility = if (filtersLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        refreshLayout.setOnRefreshListener {
            presenter.reload()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen logs another view.
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "News"))
    }

    override fun showError(error: MainError) {

    }

    override fun onLoadPage(data: ArrayList<News>, invalidate: Boolean) {
        adapter.add(data, invalidate)
        // An empty appended page keeps the empty state hidden because earlier rows are still
        // shown; INVISIBLE keeps the view's layout space.
        if (invalidate && data.isEmpty()) {
            no_data.visibility = View.VISIBLE
        } else {
            no_data.visibility = View.INVISIBLE
        }
    }

    override fun onMarkFilter(selectedCategory: MutableSet<Int>) {
        val childCount = chipsFilterCategory.childCount
        for (i in 0 until childCount) {
            (chipsFilterCategory[i] as Chip).also { chip ->
                val filter = chip.tag as FeedPresenter.FilterData
                // The listener is removed while isChecked is set in code, so the sync does not
                // call onCheckedChanged and report back to the presenter.
                chip.setOnCheckedChangeListener(null)
                chip.isChecked = selectedCategory.contains(filter.id)
                chip.setOnCheckedChangeListener(this)
            }
        }
    }

    override fun onFilterSet(map: List<FeedPresenter.FilterData>) {
        chipsFilterCategory.removeAllViews()
        map.forEachIndexed { index, filter ->
            val chip = layoutInflater.inflate(R.layout.chip_layout_choice, chipsFilterCategory, false) as Chip
            chip.tag = filter
            chip.text = filter.name
            chipsFilterCategory.addView(chip)
            // The first chip starts checked, cannot be clicked and gets no listener here; e.g.
            // with three filters, only chips 1 and 2 report changes at first.
            if (index == 0) {
                chip.isClickable = false
                chip.isChecked = true
            } else {
                chip.setOnCheckedChangeListener(this)
            }
        }
    }

    override fun progress(show: Boolean) {
        refreshLayout.isRefreshing = show
    }

    override fun onClickAdapter(pos: Int, data: News, view: View) {
        // The tapped row's image view is paired with the name "image" for the shared-element
        // transition.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(),
            view,
            "image"
        )
        Intent(requireContext(), NewsActivity::class.java).also { intent ->
            intent.putExtra("news", data)
            startActivity(intent, options.toBundle())
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val tag = buttonView.tag
        // The tag is cast back to the FilterData set in onFilterSet; a chip without one would
        // throw here.
        presenter.onChangeFilter(tag as FeedPresenter.FilterData, buttonView.isChecked)
    }


}
