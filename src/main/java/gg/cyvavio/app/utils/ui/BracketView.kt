/*
 * Renders a tournament bracket as a scrollable custom View and hands layout, drawing, focus and
 * hit-testing to a chain of BracketPositionController objects, one per round. setBrackets builds
 * that chain, onMeasure asks the head controller for the content size, and onDraw asks it to draw
 * only the viewport region, then overlays the optional ContextWindow popup and steps the Scroller.
 * Touches go first to the head controller for focus, then to a GestureDetector that splits drags
 * into horizontal or vertical scrolling, snaps flings to round edges, and opens the popup or
 * vibrates on long press. Horizontal moves are forwarded to the controllers, and the round they
 * report as visible is passed back to a listener.
 */
package gg.cyvavio.app.utils.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller

import androidx.core.content.ContextCompat

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.TeamParticipantEntity
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.tournament.bracket.BaseBracketItem
import gg.cyvavio.app.ui.tournament.bracket.BracketPositionController
import gg.cyvavio.app.ui.tournament.bracket.BracketResource
import gg.cyvavio.app.ui.tournament.bracket.BracketRound
import gg.cyvavio.app.ui.tournament.bracket.BracketWidth
import gg.cyvavio.app.ui.tournament.bracket.ViewSetting
import gg.cyvavio.app.utils.ellipsized
import gg.cyvavio.app.utils.handlers.DumpCalc

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Implements BracketBoardView so controllers can call back into the view for scrolling
 * (translateToY, scrollToPage, showPosition) and for the participant popup.
 */
@Suppress("MemberVisibilityCanBePrivate", "LocalVariableName")
class BracketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), BracketPositionController.BracketBoardView {
    /**
     * Called by the popup's profile row, and directly by showContextMenu for a team participant
     * that has a team; when null, those taps do nothing.
     */
    var clickProfileListener: OnClickEvent<BaseParticipantEntity>? = null
    /**
     * Called by the popup's lower row.
     */
    var clickTagListener: OnClickEvent<BaseParticipantEntity>? = null

    /**
     * Popup that is currently open, drawn above the bracket in onDraw; any scroll clears it, and
     * so does a tap for which its onClick returns true.
     */
    var contextWindow: ContextWindow? = null

    /**
     * setBrackets sets this to the last index of the round list: 0 for one round, -1 for none.
     */
    private var maxRoundIndex: Int = 0
    /**
     * Size taken from the parent's measure spec before the controller replaces it with the content
     * size; onDraw uses it as the viewport size.
     */
    private var basicWidth: Int = 0
    private var basicHeight: Int = 0
    /**
     * Bottom margin kept free in vertical scrolling: the larger of a ninetieth of the viewport
     * height and 30 dp, e.g. 1800 px tall at factor 3 gives max(20, 90) = 90 px.
     */
    private var basicHeightSnapTop = 0
    /**
     * Right scroll stop, a tenth of the viewport width (tolerance) short of it, e.g. basicWidth
     * 1000 gives 900, so with content width 3000 the largest scrollX is 2100.
     */
    private var basicWidthSnapEnd = 0

    /**
     * Last touch y in view coordinates, passed to the controllers as the pivot for horizontal
     * scrolls.
     */
    var currentYTouchFocus: Float = 0f

    /**
     * onDraw draws nothing until setBrackets has built the controller chain.
     */
    var ready: Boolean = false
    private var allitems = 0
    /**
     * 1-based round that the head controller reports as main for the current scrollX; indexes
     * controllers as visibleRound - 1.
     */
    var visibleRound = 1
    /**
     * visibleRound saved at ACTION_DOWN, so a rightward fling snaps back to the round where the
     * gesture began.
     */
    var touchRound = 1

    /**
     * Receives 0-based round indexes: 0 from setBrackets, and visibleRound - 1 from scrollTo
     * whenever it changes.
     */
    interface BracketOnChangeListener {
        fun onRoundChange(current: Int)
    }

    private var bracketOnChangeListener: BracketOnChangeListener? = null
    /**
     * One controller per round, in round order; element 0 is the head this view talks to, and each
     * is linked to the next through child.
     */
    private val controllers = mutableListOf<BracketPositionController?>()

    override var showTime = true

    override val currentScrollXRound: Int get() = currentRound
    private var currentRound = 0

    /**
     * Draws the whole tree with the force flag; throws if there is no head controller or the
     * canvas is null.
     */
    fun forceSetTest(canvas: Canvas?) {
        parentController!!.drawForce(canvas!!, true)
    }

    /**
     * Head of the controller chain, or null before setBrackets; most methods here dereference it
     * with !!, so they need setBrackets to have run first.
     */
    val parentController: BracketPositionController?
        get() = if (controllers.isEmpty()) null else controllers[0]

    /**
     * Scale from dp to px: densityDpi divided by the 160 dpi baseline, e.g. 480 dpi gives 3.0.
     */
    private val densityDpi = resources.displayMetrics.densityDpi.toFloat() / 160

    var minFps = 60

    private var tolerance: Int = 0

    private var mFPS = 0
    var fps = 60
    var lx = System.currentTimeMillis()

    private var mFPSCounter = 0
    private var mFPSTime = 0L

    var focusablePaint: Paint
    private val fpsPaint: TextPaint

    /**
     * True between ACTION_DOWN and ACTION_UP.
     */
    private var onTouchContinue = false
    private var bracketResourceValue: BracketResource? = null
    /**
     * Created lazily from BRACKET_STYLE_DEFAULT on first read, unless setStyle supplied a style
     * first.
     */
    val bracketResource: BracketResource
        get() {
            if (bracketResourceValue == null) {
                bracketResourceValue = BracketResource(BRACKET_STYLE_DEFAULT)
            }
            return bracketResourceValue!!
        }

    /**
     * Swaps the style and returns to the origin: reset zeroes the scroller targets and the scroll,
     * requestLayout re-measures with the new sizes, and the head controller is invalidated and
     * scrolled to 0 with a zero pivot before the view scroll is reset again.
     */
    fun setStyle(bracketResource: BracketResource) {
        bracketResourceValue = bracketResource
        reset()
        requestLayout()
        if (parentController != null) {
            parentController!!.invalidate(true)
            parentController!!.scrollTo(0, 0, 0f)
        }
        scrollTo(0, 0)
    }

    override fun getStyle(): BracketResource {
        return bracketResource
    }

    override fun getView(): View {
        return this
    }

    /**
     * Drives flings and programmatic moves; onDraw polls it every frame.
     */
    var mScroller: Scroller = Scroller(getContext());
    var prevX = 0f
    var p = Paint().apply {
        color = 0xFFFF0000.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    var textPaint = Paint().apply {
        color = 0x44010000
        textSize = 60f
    }

    init {
        focusablePaint = Paint().apply {
            color = 0xFFFFFF00.toInt()
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 2f
        }

        fpsPaint = TextPaint()
        fpsPaint.color = 0xFFFF00FF.toInt()
        fpsPaint.alpha = 0xBA
        fpsPaint.textSize = convertDpToPixel(14).toFloat()
        val face = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        fpsPaint.typeface = face
    }


    /**
     * Records the parent-given size as the viewport. Once a chain exists, the measured size
     * becomes the content extent returned by the head controller, so the width-based limits in
     * scrollTo refer to content width. Before setBrackets the view measures to the spec size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        basicWidth = width
        basicHeight = height
        basicHeightSnapTop = maxOf(height / 90, convertDpToPixel(30))
        if (parentController != null) {
            val result = parentController!!.onMeasure(this)
            width = result.x.toInt()
            height = result.y.toInt()
        }
        // Tolerance comes from the viewport width, not the content width.
        tolerance = basicWidth / 10
        basicWidthSnapEnd = basicWidth - tolerance
        LogApp.e(TAG, "onMeasure width, height  $width,$height")

        setMeasuredDimension(width, height)
    }

    /**
     * Rebuilds the chain. Each controller gets the previous one at construction, and a second pass
     * links each to the next as child. The method then requests layout, marks the view ready and
     * reports round 0; the change listener must already be set or that last call throws. allitems
     * adds to its earlier value.
     */
    fun setBrackets(roundList: List<BracketRound>) {
        controllers.clear()
        var last: BracketPositionController? = null
        roundList.forEach {
            last = BracketPositionController(it, context, last, this)
            controllers.add(last)
            allitems += it.item.size
        }

        // Stops before the last controller, which has no successor.
        for (i in 0 until controllers.size - 1) {
            controllers[i]!!.child = controllers[i + 1]
        }

        maxRoundIndex = roundList.size - 1
        requestLayout()
        ready = true
        invalidate()
        bracketOnChangeListener!!.onRoundChange(0)
    }


    /**
     * Pushes the new rounds down the chain from the head; needs setBrackets to have run.
     */
    fun updateBracket(rounds: List<BracketRound>) {
        parentController!!.updateDataRecursive(rounds)
        invalidate()
    }

    /**
     * Called by controllers with content coordinates. A team participant that has a team goes
     * straight to the profile listener; any other participant gets the popup anchored at (x, y)
     * within the bracket item's rectangle.
     */
    override fun showContextMenu(
        participant: BaseParticipantEntity,
        x: Float,
        y: Float,
        bracket: BaseBracketItem
    ) {

        if (participant is TeamParticipantEntity && participant.hasTeam()) {
            clickProfileListener?.onClickAdapter(participant.participantId, participant)
        } else {
            contextWindow = ContextWindow(this, x, y, bracket, participant, bracketResource)
            invalidate()
        }
    }


    override fun onDraw(canvas: Canvas) {
        if (!ready) return

        // Passes the visible region in content coordinates (scroll offset plus viewport size) so
        // controllers can skip what is off screen; the popup is drawn afterwards so it stays on
        // top.
        parentController!!.drawDirty(
            canvas, RectF(
                scrollX.toFloat(),
                scrollY.toFloat(),
                scrollX + basicWidth.toFloat(),
                scrollY + basicHeight.toFloat()
            )
        )

        contextWindow?.draw(canvas)

        // Steps the scroller from here: each frame moves to its current position and invalidates
        // again until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns false before setBrackets, leaving the touch to the parent.
        if (parentController == null) return false
        currentYTouchFocus = event.y
        if (event.action == MotionEvent.ACTION_DOWN) {
            onTouchContinue = true
            prevX = event.x
            touchRound = visibleRound

            // Focus is reset and moved to the item under the finger, in content coordinates,
            // before the GestureDetector sees the down event.
            parentController?.clearFocus()
            parentController?.focuse(event.x + scrollX, event.y + scrollY)

        } else if (event.action == MotionEvent.ACTION_UP) {
            onTouchContinue = false
            val x = event.x
        }
        gestureDetector.onTouchEvent(event)
        invalidate()
        return true
    }

    var gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Records whether the last scroll step was vertical, so onFling picks the matching
            // axis.
            private var byY = false
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Horizontal wins only when it exceeds 1.4 times the vertical distance, e.g. dx 14
                // and dy 10 give 14 > 14, which is false, so that step is vertical. Horizontal
                // steps go through the overridden scrollTo and update the controllers; vertical
                // steps are clamped in scrollToY.
                if (abs(distanceX) > abs(distanceY * 1.4)) {
                    byY = false
                    scrollTo(scrollX + distanceX.toInt(), scrollY)
                } else {
                    byY = true

                    scrollToY(scrollY + distanceY.toInt())

                }

                contextWindow = null

                invalidate()

                return true
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (byY) {
                    // The bottom limit is the visible round's lowest child minus the snap margin.
                    // Part of the horizontal speed is added in the vertical direction, e.g. vy
                    // 2000 and vx -400 give 2000 + 20 = 2020. It is negated because the scroll
                    // offset moves opposite to the finger.
                    val maxVisibleHeight = controllers[visibleRound - 1]!!.getMaxBottomChild() - basicHeightSnapTop
                    val vY = velocityY + (sqrt(abs(velocityX)) * sign(velocityY))
                    mScroller.fling(
                        scrollX,
                        scrollY,
                        0,
                        -vY.toInt(),
                        0,
                        width - basicWidthSnapEnd,
                        0,
                        maxVisibleHeight
                    )

                } else {

                    // Uses a tenth of the finger speed. The velocities only start the scroller,
                    // because finalX is overwritten right after the fling; the direction picks the
                    // target edge.
                    val vX = velocityX * 0.1f
                    // Finger moved left: the target is the right edge of the visible round, with
                    // the duration stretched to at least 500 ms.
                    if (vX < 0f) {

                        val vY = vX + (sqrt(abs(velocityY)) * sign(vX))
                        mScroller.fling(
                            scrollX,
                            scrollY,
                            -vY.toInt(),
                            -0f.toInt(),
                            0,
                            width - basicWidthSnapEnd,
                            -height,
                            height
                        )

                        if (mScroller.duration < 500) {
                            mScroller.extendDuration(500)
                        }

                        mScroller.finalX = controllers[visibleRound - 1]!!.right

                    } else {
                        val vY = vX + (sqrt(abs(velocityY)) * sign(vX))

                        mScroller.fling(
                            scrollX,
                            scrollY,
                            -vY.toInt(),
                            -0f.toInt(),
                            0,
                            width - basicWidthSnapEnd,
                            -height,
                            height
                        )
                        if (mScroller.duration < 500) {
                            mScroller.extendDuration(500)
                        }

                        // Finger moved right or stood still: snaps to parentLeft of the round
                        // where the touch began.
                        mScroller.finalX = controllers[touchRound - 1]!!.parentLeft
                    }
                }


                invalidate()
                return false
            }

            // A new touch stops a running fling where it is and resets the axis flag.
            override fun onDown(e: MotionEvent): Boolean {
                if (!mScroller.isFinished) {
                    mScroller.forceFinished(true)
                }
                invalidate()
                byY = false
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (contextWindow != null) {
                    // The popup's onClick returns true for a tap outside it as well as for a row,
                    // so both close it.
                    if (contextWindow!!.onClick(e.x + scrollX, e.y + scrollY)) {
                        contextWindow = null;
                    }
                }
                return super.onSingleTapUp(e)
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)

                // The head controller handles the item under the finger in content coordinates; a
                // true result is confirmed with a short vibration.
                val result = parentController!!.onClick(e.x + scrollX, e.y + scrollY, this@BracketView)
                if (result) {

                    vibrate()
                }
            }
        })

    /**
     * On API 26 and later it uses a 100 ms one-shot effect at amplitude 148 on the 1–255 scale;
     * older releases use the legacy call with CLICK_DURATION.
     */
    private fun vibrate() {
        val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, 148));
        } else {
            vibrator.vibrate(CLICK_DURATION.toLong());
        }
    }


    /**
     * Clamps y by three limits in order: height minus the snap margin, then the visible round's
     * lowest child minus the margin, then 0, so 0 wins if the others are negative. E.g. height
     * 2000, margin 90 and lowest child 1500 turn y 1700 into 1410. It calls super.scrollTo, so the
     * controllers are not notified.
     */
    private fun scrollToY(y: Int) {
        val maxVisibleHeight = controllers[visibleRound - 1]!!.getMaxBottomChild() - basicHeightSnapTop
        var finalY = y
        if (finalY > height - basicHeightSnapTop) {
            finalY = height - basicHeightSnapTop
        }
        if (finalY > maxVisibleHeight) {
            finalY = maxVisibleHeight
        }
        if (finalY < 0) finalY = 0

        super.scrollTo(scrollX, finalY)
    }

    /**
     * Clamps x to [0, width - basicWidthSnapEnd] and y to 0 or more.
     */
    override fun scrollTo(x: Int, y: Int) {
        var cx = x
        var cy = y

        if (cx < 0) cx = 0
        if (cy < 0) cy = 0

        if (cx > width - basicWidthSnapEnd) cx = width - basicWidthSnapEnd
        // While idle, or while a fling has not yet reached its target x, only x moves the view. y
        // goes to the controllers with the touch pivot, a running scroller's finalY is pinned to
        // the current scrollY, and the main round is recomputed and reported 0-based when it
        // changes. Once the target x equals scrollX, both axes apply directly.
        if (mScroller.isFinished || mScroller.finalX != scrollX) {

            super.scrollTo(cx, scrollY)
            parentController!!.scrollTo(cx, cy, currentYTouchFocus)
            if (!mScroller.isFinished) mScroller.finalY = scrollY
            val currentRound = parentController!!.getMainVisibleRound(cx)

            if (currentRound != visibleRound) {
                visibleRound = currentRound

                bracketOnChangeListener?.onRoundChange(visibleRound - 1)
            }

        } else {
            super.scrollTo(cx, cy)

        }
    }

    /**
     * Counts the listItemBelow links after the item as depth, then moves to the item's left edge
     * and down depth times its height. Duration is 300 ms per round, at least 800, capped at 1200
     * below six rounds and at 2100 from six up: 3 rounds give 900 ms, 10 give 2100.
     */
    override fun showPosition(id: Int) {
        val item = parentController!!.findLastItem(id)
        if (item !=null){
            var depth =0
            var par = item.listItemBelow
            while (par !=null){
                par = par.listItemBelow
                depth++
            }
            mScroller.fling(
                scrollX,
                scrollY,
                -1000,
                -600,
                0,
                width * 2,
                -height,
                (Int.MAX_VALUE)
            )
            var duration = controllers.size*300
            if(duration<800) duration =800
            if(controllers.size<6 && duration>1200) duration = 1200
            if(controllers.size>= 6 && duration>2100) duration = 2100
            mScroller.extendDuration(duration)
            mScroller.finalX = item.drawRectangle.left.toInt()
            mScroller.finalY =item.drawRectangle.height().toInt()*depth
            val handler = Handler()
            // After the duration plus 150 ms, the same target is set again from the position
            // reached by then.
            handler.postDelayed({
                mScroller.fling(
                    scrollX,
                    scrollY,
                    0,
                    -600,
                    0,
                    width * 2,
                    -height,
                    (Int.MAX_VALUE)
                )
                mScroller.extendDuration(duration)
                mScroller.finalX = item.drawRectangle.left.toInt()
                mScroller.finalY =item.drawRectangle.height().toInt()*depth
                invalidate()
            }, duration.toLong()+150)

            invalidate()
        }
    }
    /**
     * After a 20 ms delay, moves to x = left and y = 0 over 100 ms; the fling velocities only
     * start the scroller.
     */
    override fun scrollToPage(left: Int) {
        postDelayed({
            mScroller.fling(
                scrollX,
                scrollY,
                -1000,
                -600,
                0,
                width * 2,
                -height,
                (Int.MAX_VALUE)
            )
            mScroller.extendDuration(100)
            mScroller.finalX = left
            mScroller.finalY = 0;
            invalidate()
        }, 20)

    }

    override fun translateToY(dif: Float, parentTopBracketItem: Float, pdif: Float) {
        // When the view is scrolled past the parent item's top, the overshoot scaled by (1 - pdif)
        // is added, e.g. scrollY 500, top 300, pdif 0.25 and dif 10 give 10 + 200 × 0.75 = 160.
        val finalDif = if (scrollY > parentTopBracketItem) dif + (scrollY - parentTopBracketItem) * (1 - pdif) else dif
        translateToY(finalDif)
    }

    /**
     * Sets scrollY to scrollY - dif, floored at 0, through super.scrollTo so the controllers are
     * not called back.
     */
    override fun translateToY(dif: Float) {
        if ((scrollY - dif).toInt() < 0) {
            super.scrollTo(scrollX, 0)
        } else {
            super.scrollTo(scrollX, (scrollY - dif).roundToInt())
        }
    }

    /**
     * Places content point centerY at the touch pivot; the result is not clamped.
     */
    override fun translateToYOffset(centerY: Float, touchPivot: Float) {
        super.scrollTo(scrollX, (centerY - touchPivot).toInt())
    }

    /**
     * Truncates, e.g. 30 dp at factor 2.625 gives 78 px.
     */
    private fun convertDpToPixel(dp: Int): Int {
        return (dp * densityDpi).toInt()
    }

    fun setOnChangeListener(changeListener: BracketOnChangeListener?) {
        bracketOnChangeListener = changeListener
    }

    /**
     * item is a 0-based index into controllers.
     */
    fun scrollToPageFast(item: Int) {
        scrollToPage(controllers[item]!!.left)
    }

    /**
     * The scroller targets are zeroed before scrollTo, so a scroller still running also heads to
     * the origin.
     */
    fun reset() {
        mScroller.finalX = 0
        mScroller.finalY = 0
        scrollTo(0, 0)
        invalidate()
    }

    /**
     * Popup with the participant's name and two rows, drawn in content coordinates; area keeps the
     * last drawn bounds for hit-testing and stays empty until draw has run.
     */
    class ContextWindow(
        val context: BracketView,
        val x: Float,
        val y: Float,
        val bracket: BaseBracketItem,
        val participant: BaseParticipantEntity,
        val style: BracketResource
    ) {

        /**
         * 150 dp wide, capped at the bracket width, and 100 dp tall.
         */
        val width = min(style.viewSetting.dpOne * 150 , style.viewSetting.bracketWidth)
        val height = style.viewSetting.dpOne * 100
        private val padding = style.viewSetting.dpOne * 14
        private val paddingText = style.viewSetting.dpOne * 12

        private var area = RectF()

        fun draw(canvas: Canvas) {

            val leftA: Float
            val rightA: Float

            // Open to the left of the touch point when there is no room on the right
            if (x + width > bracket.drawRectangle.right) {
                rightA = x
                leftA = rightA - width
            } else {
                leftA = x
                rightA = leftA + width
            }

            // Saved for onClick.
            area = RectF(leftA, y, rightA, y + height)

            canvas.drawRoundRect(
                leftA,
                y,
                rightA,
                y + height,
                style.viewSetting.corner, style.viewSetting.corner,
                style.shadowBodyPaint
            )
            // Baselines and divider are placed in multiples of paddingText: name at 2, divider at
            // 2.66, rows at 4.6 and 7.1.
            canvas.drawText(
                participant.name.ellipsized(12) ,
                leftA + padding,
                y + paddingText * 2,
                style.userNamePaint
            )

            canvas.drawLine(
                leftA + padding,
                y + paddingText * 2.66f,
                rightA - padding,
                y + paddingText * 2.66f,
                style.userGameIdPaint
            )
            canvas.drawText("Show profile", leftA + padding, y + paddingText * 4.6f, style.textNormalPaint)
            canvas.drawText("Copy game tag", leftA + padding, y + paddingText * 7.1f, style.textNormalPaint)
        }

        /**
         * Returns true when the popup should close: on a tap outside it, or on a row. The profile
         * row spans 2.8 to 5.6 paddingText below the top, and the tag row lies below that; a
         * header tap returns false. E.g. with paddingText 36 px, a tap 150 px down falls in the
         * profile row (100.8 to 201.6).
         */
        fun onClick(x: Float, y: Float): Boolean {
            if (area.contains(x, y)) {
                if (y > area.top + paddingText * 2.8f && y < area.top + paddingText * 5.6f) {
                    context.clickProfileListener?.onClickAdapter(participant.participantId, participant)
                    return true
                }
                if (y > area.top + paddingText * 5.6f) {
                    context.clickTagListener?.onClickAdapter(participant.participantId, participant)
                    return true
                }
                return false
            }
            return true
        }
    }

    companion object {
        /**
         * Built on first use of the companion, decoding resources through App.instance, which must
         * already exist.
         */
        var BRACKET_STYLE_DEFAULT = ViewSetting(
            BracketWidth.MATCH_PARENT_NOT_FULLY,
            20f,
            160f,
            Rect(
                DumpCalc.convertDpToPixelInt(16), DumpCalc.convertDpToPixelInt(24),
                DumpCalc.convertDpToPixelInt(20), DumpCalc.convertDpToPixelInt(20)
            ),
            8f,
            5f,
            getCroppedBitmap(Bitmap.createBitmap(BitmapFactory.decodeResource(App.instance.resources, R.drawable.im_placeholder_ratio1))),
            30f,
            30f,
            15f,
            drawableToBitmap(ContextCompat.getDrawable(App.instance, R.drawable.ic_crown)), true
        )

        /**
         * Draws a filled disc the size of the shorter side, then draws the bitmap with SRC_IN so
         * only pixels inside the disc remain. Only the top-left square is used: a 200×300 source
         * gives 200×200 from its top part.
         */
        fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
            val size = min(bitmap.width, bitmap.height).toFloat()
            val output = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_4444)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, size.toInt(), size.toInt())
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0xbdbdbe
            canvas.drawCircle(
                size / 2f, size / 2f,
                size / 2f, paint
            )
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }

        /**
         * Returns a BitmapDrawable's own bitmap. Anything else is rendered at its intrinsic size
         * into a new ARGB_8888 bitmap, and a null drawable throws.
         */
        fun drawableToBitmap(drawable: Drawable?): Bitmap {
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
            val bitmap = Bitmap.createBitmap(
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
        private const val CLICK_DURATION = 200//in milliseconds
        private const val TAG = "BracketView"
    }
}
