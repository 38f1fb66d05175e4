/*
 * In onDrawOver, draws a detached, separately bound copy of a header row over the list. From the
 * first visible row it searches back to the nearest header and gets or creates that header's view
 * holder. It draws the copy at the top padding, or shifts it up when the next header reaches its
 * bottom edge. drawnPosition and drawnBounds record what was drawn and where; the touch listener
 * and onTap read them to send taps on the copy to listener.
 */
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
 * Keeps the nearest header row above the first visible row pinned to the top of the list. The
 * next header pushes it up as it arrives. Rows are headers when isHeader says so; the second
 * constructor makes just the row at headerIndex a header.
 *
 * A tap on the pinned row goes to listener, with the row's data when the adapter is an
 * AdapterDataProvider of RatingItem.
 */
class HeaderItemDecoration(
    private val parent: RecyclerView,
    private val shouldFadeOutHeader: Boolean = false,
    private val listener: OnClickEvent<RatingItem>? = null,
    private val isHeader: (itemPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * For example, headerIndex 0 pins the first row once it scrolls away; no other row is a
     * header, so nothing pushes it up.
     */
    constructor(parent: RecyclerView, headerIndex: Int) : this(parent, isHeader = { it == headerIndex })

    /**
     * Reused across frames while the header position and view type stay the same.
     */
    private var currentHeader: Pair<Int, RecyclerView.ViewHolder>? = null
    private val drawnBounds = Rect()
    /**
     * NO_POSITION when the last frame drew no copy, so no tap is intercepted.
     */
    private var drawnPosition = RecyclerView.NO_POSITION

    init {
        // Rebinds the pinned copy after every layout pass, so it follows data changes.
        parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> currentHeader = null }
        if (listener != null) {
            val detector = GestureDetector(parent.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return onTap(e)
                }
            })
            parent.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Touches outside the drawn copy are never intercepted and reach the rows
                    // beneath.
                    if (drawnPosition == RecyclerView.NO_POSITION) return false
                    if (!drawnBounds.contains(e.x.toInt(), e.y.toInt())) return false
                    return detector.onTouchEvent(e)
                }
            })
        }
    }

    private fun onTap(e: MotionEvent): Boolean {
        if (drawnPosition == RecyclerView.NO_POSITION || !drawnBounds.contains(e.x.toInt(), e.y.toInt())) return false
        // The tap is not consumed unless the adapter is an AdapterDataProvider with a RatingItem
        // at that position.
        val data = (parent.adapter as? AdapterDataProvider<*>)?.getDataAt(drawnPosition) as? RatingItem ?: return false
        listener?.onClickAdapter(drawnPosition, data)
        return true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Reset every frame, so an early return below leaves no stale tap target.
        drawnPosition = RecyclerView.NO_POSITION
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return

        // Searches back from the top row; for example, headers at 0 and 5 with row 8 on top give
        // 5. If no header is found, nothing is drawn.
        val headerPosition = (topChildPosition downTo 0).firstOrNull { isHeader(it) } ?: return
        // A header that is itself fully on screen needs no pinned copy.
        if (headerPosition == topChildPosition && topChild.top >= parent.paddingTop) return
        val headerView = getHeaderViewForItem(headerPosition, parent) ?: return

        // headerView was laid out at y 0, so its bottom is its height; for example, 48 plus
        // padding 8 gives 56.
        val contactPoint = headerView.bottom + parent.paddingTop
        val childInContact = getChildInContact(parent, contactPoint, headerPosition)

        // Only another header pushes the copy; ordinary rows slide under it.
        if (childInContact != null && isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, headerView, childInContact, parent.paddingTop)
        } else {
            drawHeader(c, headerView, parent.paddingTop)
        }
        drawnPosition = headerPosition
    }

    private fun getHeaderViewForItem(headerPosition: Int, parent: RecyclerView): View? {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (headerPosition >= adapter.itemCount) return null
        val cached = currentHeader
        // Otherwise a new holder is created and bound outside the list's own recycling.
        if (cached != null && cached.first == headerPosition && cached.second.itemViewType == adapter.getItemViewType(headerPosition)) {
            return cached.second.itemView
        }
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition))
        adapter.onBindViewHolder(holder, headerPosition)
        // The holder is never attached to the list, so it must be measured and laid out by hand
        // before draw has a size.
        fixLayoutSize(parent, holder.itemView)
        currentHeader = headerPosition to holder
        return holder.itemView
    }

    private fun drawHeader(c: Canvas, header: View, paddingTop: Int) {
        c.save()
        c.translate(0f, paddingTop.toFloat())
        header.draw(c)
        c.restore()
        drawnBounds.set(0, paddingTop, header.width, paddingTop + header.height)
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View, paddingTop: Int) {
        // Puts the copy's bottom at the next header's top; for example, a top of 30 and a height
        // of 48 give -18.
        val offset = (nextHeader.top - currentHeader.height).toFloat()
        c.save()
        if (shouldFadeOutHeader) {
            // The copy stays put and fades as the next header nears; for example, 24 px left of a
            // 48 px header gives alpha 127. coerceAtLeast avoids dividing by zero for a
            // zero-height view.
            val alpha = ((nextHeader.top - paddingTop) * 255 / currentHeader.height.coerceAtLeast(1)).coerceIn(0, 255)
            c.saveLayerAlpha(0f, 0f, c.width.toFloat(), c.height.toFloat(), alpha)
            c.translate(0f, paddingTop.toFloat())
        } else {
            c.translate(0f, offset)
        }
        currentHeader.draw(c)
        c.restore()
        // The tap bounds follow where the copy was drawn.
        val top = if (shouldFadeOutHeader) paddingTop else offset.toInt()
        drawnBounds.set(0, top, currentHeader.width, top + currentHeader.height)
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int, currentHeaderPos: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The pinned header's own row is skipped, so it never counts as the row in contact.
            if (parent.getChildAdapterPosition(child) == currentHeaderPos) continue
            val bounds = Rect()
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // A row is in contact when its top is at or above the point and its bottom is below
            // it.
            if (bounds.bottom > contactPoint && bounds.top <= contactPoint) return child
        }
        return null
    }

    /**
     * Measures and lays out the detached header view at the list's width.
     */
    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        // The width is exact to the list and the height is unconstrained, so the row takes its
        // wrapped height; getChildMeasureSpec subtracts the list's padding.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // A row without layout params is treated as full width and wrap height.
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, lp.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, lp.height)
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
