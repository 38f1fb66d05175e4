package gg.cyvavio.app.utils.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A small popup bubble shown above or below a view. Built with on(...), configured with the
 * chained setters, then displayed with show(), which returns the bubble (a TooltipView).
 *
 * The bubble is added on top of the activity's window content. It hides itself after the
 * duration (4 s unless set; autoHide(false, ...) keeps it up), when tapped if clickToHide is set,
 * or on closeNow().
 */
class ViewTooltip private constructor(private val activity: Activity, private val anchor: View) {

    enum class Position { TOP, BOTTOM }

    enum class ALIGN { CENTER }

    private val tooltipView = TooltipView(activity)

    companion object {
        fun on(activity: Activity, view: View): ViewTooltip = ViewTooltip(activity, view)

        fun on(fragment: Fragment, view: View): ViewTooltip = ViewTooltip(fragment.requireActivity(), view)
    }

    fun customView(view: View) = apply { tooltipView.contentView = view }

    /**
     * Shown in the custom view's (first) TextView.
     */
    fun text(text: CharSequence) = apply { tooltipView.text = text }

    fun position(position: Position) = apply { tooltipView.position = position }

    /**
     * The bubble is always centred on the anchor.
     */
    fun align(align: ALIGN) = this

    fun autoHide(autoHide: Boolean, duration: Long) = apply {
        tooltipView.autoHide = autoHide
        tooltipView.duration = duration
    }

    /**
     * Time in ms before the bubble hides itself.
     */
    fun duration(duration: Long) = apply { tooltipView.duration = duration }

    fun clickToHide(clickToHide: Boolean) = apply { tooltipView.clickToHide = clickToHide }

    fun color(color: Int) = apply { tooltipView.bubbleColor = color }

    /**
     * Outline colour and width in px.
     */
    fun border(color: Int, width: Float) = apply {
        tooltipView.borderColor = color
        tooltipView.borderWidth = width
    }

    /**
     * Corner radius in px.
     */
    fun corner(corner: Int) = apply { tooltipView.corner = corner }

    /**
     * Gap in px between the anchor and the bubble; negative values overlap the anchor.
     */
    fun distanceWithView(distance: Int) = apply { tooltipView.distance = distance }

    fun padding(left: Int, top: Int, right: Int, bottom: Int) = apply {
        tooltipView.setPadding(left, top, right, bottom)
    }

    /**
     * Called with the bubble once it is on screen.
     */
    fun onDisplay(listener: (View) -> Unit) = apply { tooltipView.onDisplay = listener }

    /**
     * Called with the bubble once, when it goes away.
     */
    fun onHide(listener: (View) -> Unit) = apply { tooltipView.onHide = listener }

    fun show(): TooltipView {
        tooltipView.show(activity, anchor)
        return tooltipView
    }

    @SuppressLint("ViewConstructor")
    class TooltipView(context: Context) : FrameLayout(context) {
        internal var contentView: View? = null
        internal var text: CharSequence? = null
        internal var position = Position.TOP
        internal var autoHide = true
        internal var duration = 4000L
        internal var clickToHide = false
        internal var bubbleColor = 0xFF333333.toInt()
        internal var borderColor = 0
        internal var borderWidth = 0f
        internal var corner = 0
        internal var distance = 0
        internal var onDisplay: ((View) -> Unit)? = null
        internal var onHide: ((View) -> Unit)? = null

        private var closed = false

        internal fun show(activity: Activity, anchor: View) {
            val root = activity.window.decorView as ViewGroup
            val content = contentView ?: TextView(context)
            text?.let { findTextView(content)?.text = it }
            background = GradientDrawable().apply {
                setColor(bubbleColor)
                cornerRadius = corner.toFloat()
                if (borderWidth > 0f) setStroke(borderWidth.toInt().coerceAtLeast(1), borderColor)
            }
            elevation = 12f
            visibility = View.INVISIBLE
            addView(content)
            if (clickToHide) setOnClickListener { closeNow() }
            root.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // Placed once the bubble and the anchor have been laid out.
            post { place(root, anchor) }
            if (autoHide) postDelayed({ closeNow() }, duration)
        }

        /**
         * Removes the bubble at once.
         */
        fun closeNow() {
            if (closed) return
            closed = true
            (parent as? ViewGroup)?.removeView(this)
            onHide?.invoke(this)
        }

        private fun place(root: ViewGroup, anchor: View) {
            if (closed) return
            val rootLocation = IntArray(2)
            val anchorLocation = IntArray(2)
            root.getLocationInWindow(rootLocation)
            anchor.getLocationInWindow(anchorLocation)
            val anchorLeft = anchorLocation[0] - rootLocation[0]
            val anchorTop = anchorLocation[1] - rootLocation[1]

            val left = anchorLeft + (anchor.width - width) / 2
            val top = when (position) {
                Position.TOP -> anchorTop - height - distance
                Position.BOTTOM -> anchorTop + anchor.height + distance
            }
            x = left.coerceIn(0, (root.width - width).coerceAtLeast(0)).toFloat()
            y = top.coerceAtLeast(0).toFloat()
            visibility = View.VISIBLE
            onDisplay?.invoke(this)
        }

        private fun findTextView(view: View): TextView? {
            if (view is TextView) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findTextView(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
