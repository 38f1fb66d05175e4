package gg.cyvavio.app.utils.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import gg.cyvavio.app.domain.base.AdapterDataProvider
import gg.cyvavio.app.model.viewmodel.RatingItem

/**
 * Keeps the row at footerIndex pinned to the bottom of the list while that row is still below the
 * visible area (for example the user's own place in a long leaderboard). A negative index pins
 * nothing. When shouldFadeOutFooter is set, the pinned copy fades as the real row comes into view.
 *
 * A tap on the pinned row goes to listener, with the row's data when the adapter is an
 * AdapterDataProvider of RatingItem.
 */
class StickyFooterItemDecoration(
    private val parent: RecyclerView,
    private val shouldFadeOutFooter: Boolean,
    private val footerIndex: Int,
    private val listener: OnClickEvent<RatingItem>? = null
) : RecyclerView.ItemDecoration() {

    private var footerHolder: RecyclerView.ViewHolder? = null
    private val drawnBounds = Rect()
    private var drawn = false

    init {
        // Rebinds the pinned copy after every layout pass, so it follows data changes.
        parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> footerHolder = null }
        if (listener != null) {
            val detector = GestureDetector(parent.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!drawn || !drawnBounds.contains(e.x.toInt(), e.y.toInt())) return false
                    val data = (parent.adapter as? AdapterDataProvider<*>)?.getDataAt(footerIndex) as? RatingItem
                        ?: return false
                    listener.onClickAdapter(footerIndex, data)
                    return true
                }
            })
            parent.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (!drawn || !drawnBounds.contains(e.x.toInt(), e.y.toInt())) return false
                    return detector.onTouchEvent(e)
                }
            })
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        drawn = false
        if (footerIndex < 0 || parent.childCount == 0) return
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        if (footerIndex >= adapter.itemCount) return

        val bottomEdge = parent.height - parent.paddingBottom
        val lastChild = parent.getChildAt(parent.childCount - 1)
        val lastPosition = parent.getChildAdapterPosition(lastChild)
        val footerChild = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { parent.getChildAdapterPosition(it) == footerIndex }

        // Pinned only while the real row is below the list or cut by its bottom edge.
        val belowList = footerChild == null && lastPosition != RecyclerView.NO_POSITION && lastPosition < footerIndex
        val cutByEdge = footerChild != null && footerChild.bottom > bottomEdge
        if (!belowList && !cutByEdge) return

        val view = getFooterView(adapter, parent)
        val top = bottomEdge - view.height
        c.save()
        if (shouldFadeOutFooter && footerChild != null) {
            val visiblePart = (bottomEdge - footerChild.top).coerceIn(0, view.height)
            val alpha = 255 - visiblePart * 255 / view.height.coerceAtLeast(1)
            c.saveLayerAlpha(0f, 0f, c.width.toFloat(), c.height.toFloat(), alpha)
        }
        c.translate(0f, top.toFloat())
        view.draw(c)
        c.restore()
        drawnBounds.set(0, top, view.width, bottomEdge)
        drawn = true
    }

    private fun getFooterView(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, parent: RecyclerView): View {
        val cached = footerHolder
        if (cached != null && cached.itemViewType == adapter.getItemViewType(footerIndex)) return cached.itemView
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(footerIndex))
        adapter.onBindViewHolder(holder, footerIndex)
        fixLayoutSize(parent, holder.itemView)
        footerHolder = holder
        return holder.itemView
    }

    /**
     * Measures and lays out the detached footer view at the list's width.
     */
    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, lp.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, lp.height)
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
