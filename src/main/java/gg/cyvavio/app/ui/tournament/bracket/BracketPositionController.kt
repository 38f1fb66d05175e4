/*
 * Lays out, draws, scrolls and hit-tests one bracket round as a column, chained to earlier and
 * later rounds through parent and child; most public calls act on this round, then recurse or
 * accumulate down the child chain. Measuring starts at the first round: each column positions its
 * items, records its size and hands the larger size to the child, whose left edge is the parent's
 * right edge. Horizontal scroll progress through a column collapses or re-expands paired items.
 * Later columns then rederive their offsets, and the board shifts to keep the focused item steady.
 * prepare must run before viewSetting is read.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextPaint
import android.util.Log
import android.view.View
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.utils.ui.BracketView

/**
 * parent is null for the first round and child is a var linking the next round, so a chain of
 * controllers covers the board; every recursive method walks toward the child.
 */
class BracketPositionController(
    val round: BracketRound,
    val context: Context,
    val parent: BracketPositionController?,
    val bracketBoardView: BracketBoardView,
) {
    private val TAG = "PositionController"
    /**
     * Measured extent in board coordinates: x is this column's right edge (the last item's rect
     * right) and y its bottom; findPairY can grow y later.
     */
    var size = PointF(0f, 0f)
    /**
     * Centre y of the item chosen by the last focuse call, or 0 when that call did not land in
     * this column.
     */
    var touchPivot: Float = 0f
    val debugPaint = Paint()
    val debugTextPaint = TextPaint()
    /**
     * Assigned in prepare; because it is lateinit, reading viewSetting or the dp helpers before
     * that throws.
     */
    lateinit var bracketResource: BracketResource
    var child: BracketPositionController? = null
    /**
     * Last non-zero x passed to scrollTo, compared with the next x to tell forward from backward
     * scrolling.
     */
    var scrollX: Int = 0
    var scrollY: Int = 0
    /**
     * Set by invalidate and by focus changes, cleared by draw and drawForce; getDirtyRoundCount
     * counts rounds where it is set.
     */
    var isDirty = false

    /**
     * Written by scrollTo, but the scroll helpers are passed 0f rather than this value.
     */
    var currentYTouchFocusGlobal = 0f

    private val viewSetting: ViewSetting
        get() = bracketResource.viewSetting

    /**
     * The column starts where the previous one ends: with a root size.x of 300, the child's left
     * is 300. The first round starts at 0.
     */
    val left get() = parent?.right ?: 0
    /**
     * Snap window bounds, recomputed on every measure as left minus and plus 0.66 of bracketWidth.
     */
    var snapLeftMeasured = 0
    var snapRightMeasured = 0
    val right get() = size.x.toInt()
    val bottom get() = size.y.toInt()
    val top get() = 0

    /**
     * Left edge of the previous column, or this column's own left for the first round; orphan
     * connector lines start here.
     */
    val parentLeft: Int
        get() = parent?.left ?: left

    val snapRight get() = snapRightMeasured
    val snapLeft get() = snapLeftMeasured

    private val width get() = right - left

    /**
     * The resource is taken from the view before the debug paints are styled, because toDpF reads
     * viewSetting through bracketResource; both onMeasure overloads call this first.
     */
    fun prepare(view: BracketView) {
        bracketResource = view.bracketResource
        bracketResource.prepare(view)

        debugPaint.color = -0xee0f
        debugPaint.style = Paint.Style.STROKE
        debugPaint.strokeWidth = 3.toDpF()
        debugPaint.isAntiAlias = true

        debugTextPaint.color = -0xee10
        debugTextPaint.textSize = 16.toDpF()
        debugTextPaint.strokeWidth = 3.toDpF()
    }

    /**
     * Null when the round has no items; unlike lastAbsolutely, it ignores the final additional
     * item.
     */
    val last get() = round.item.lastOrNull()

    // The final additional item, if the round has one, otherwise the last item
    private val lastAbsolutely: BaseBracketItem
        get() = if (round.finalAdditionalItem != null) round.finalAdditionalItem!! else round.item.last()

    /**
     * Measures the first round: item i spans y i*bracketHeight to (i+1)*bracketHeight, from x 0
     * and bracketWidth wide. With bracketHeight 100 and three items, the tops are 0, 100 and 200
     * and size.y becomes 300, unless a final slot extends it. Returns what the rest of the chain
     * measures, or this size when there is no child.
     */
    fun onMeasure(
        view: BracketView,
    ): PointF {
        prepare(view)
        round.item.forEachIndexed { index, bracket ->
            val top = index * (viewSetting.bracketHeight)

            bracket.createRect(
                0f,
                top.toFloat(),
                viewSetting.bracketWidth,
                ((index + 1) * viewSetting.bracketHeight).toFloat()
            )

            bracket.measureInner(viewSetting)
        }

        // The extra slot is placed by followAbove only after the regular items have rects.
        round.finalAdditionalItem?.let {
            it.followAbove(viewSetting)
            it.measureInner(viewSetting)
        }

        // Throws if the round has neither items nor a final slot, or if that item's rect is still
        // null.
        val lastItem = lastAbsolutely
        size.set(lastItem.rect!!.right, lastItem.rect!!.bottom)

        // Example: left 0 and bracketWidth 300 give a snap window of -198 to 198.
        snapRightMeasured = (left + viewSetting.bracketWidth * 0.66f).toInt()
        snapLeftMeasured =(left - viewSetting.bracketWidth * 0.66f).toInt()

        return child?.onMeasure(view, size) ?: size
    }

    private fun drawFocusTouchCenter(canvas: Canvas) {
    }

    private fun maxV(size1: Float, size2: Float): Float {
        return if (size1 > size2) {
            size1
        } else {
            size2
        }
    }

    /**
     * Returns the smaller value; used to cap the height of the first connector arc.
     */
    private fun minV(size1: Float, size2: Float): Float {
        return if (size1 <= size2) {
            size1
        } else {
            size2
        }
    }

    /**
     * Keeps the size passed down the chain at its largest, and keeps the second arc's top from
     * rising above the first centre line.
     */
    protected fun max(a: Float, b: Float): Float = Math.max(a, b)

    fun hasChild(): Boolean = child != null

    /**
     * Measures a later round: each item takes parentSize.x as its left edge and getCenterParent
     * for its vertical place, so the parent must be measured first. The result is the element-wise
     * maximum of parentSize and this size: for a parent of (300, 400) and this column at (600,
     * 200), it is (600, 400).
     */
    fun onMeasure(bracketView: BracketView, parentSize: PointF): PointF {
        prepare(bracketView)
        round.item.forEach { item ->

            item.createRectBySize(
                parentSize.x,
                item.getCenterParent(),
                viewSetting.bracketWidth,
                (viewSetting.bracketHeight).toFloat()
            )

            item.measureInner(viewSetting)
        }

        round.finalAdditionalItem?.let {
            it.followAbove(viewSetting)
            it.measureInner(viewSetting)
        }

        val lastItem = lastAbsolutely
        size.set(lastItem.rect!!.right, lastItem.rect!!.bottom)

        Log.e(
            TAG,
            "onMeasure ${round.round}" +
                    " parent(${parentSize.x}, ${parentSize.y})\t" +
                    "this(${size.x}, ${size.y})"
        )

        snapRightMeasured = (left + viewSetting.bracketWidth * 0.66f).toInt()
        snapLeftMeasured =(left - viewSetting.bracketWidth * 0.66f).toInt()

        return child?.onMeasure(
            bracketView,
            PointF(max(parentSize.x, size.x), max(parentSize.y, size.y))
        )
            ?: PointF(max(parentSize.x, size.x), max(parentSize.y, size.y))
    }


    /**
     * With no item feeding id, a new slot is appended at the current bottom. If size.y is 300 and
     * bracketHeight is 100, it returns 300 and size.y becomes 400. Otherwise it returns half of
     * the summed tops of the feeding items.
     */
    fun findPairY(id: Int): Float {
        var bracketTop = 0f
        var hasFeeder = false

        // Sums the tops of every item that advances into id; two feeders at tops 0 and 200 give
        // 100.
        round.item.forEach { item ->
            if (item.nextId == id) {
                bracketTop += item.rect!!.top
                hasFeeder = true
            }
        }

        return if (!hasFeeder) {
            val size1 = size.y
            // Reserving the slot means the next call without a feeder returns the position below
            // it.
            size.y += viewSetting.bracketHeight
            size1
        } else {
            bracketTop / 2
        }

    }

    /**
     * Draws this round, without its child, only when the column bounds (left, 0, right, bottom)
     * meet the viewport. It always recurses, so each later column decides for itself.
     */
    fun drawDirty(canvas: Canvas, viewportRect: RectF) {
        if (viewportRect.intersects(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            )
        ) {
            draw(canvas, viewportRect, false)
        }

        drawFocusTouchCenter(canvas)
        if (child != null) {
            child!!.drawDirty(canvas, viewportRect)
        }
    }

    /**
     * Draws every item and its connectors whatever the viewport, unlike draw, which skips empty
     * placeholders and anything off screen.
     */
    fun drawForce(canvas: Canvas, withChild: Boolean) {
        round.item.forEach { bracket ->

            drawItem(canvas, bracket)
            drawItemLines(canvas, bracket)
        }

        round.finalAdditionalItem?.let {
            // The final slot is repositioned against the item above before drawing.
            it.followAbove(viewSetting)
            drawItem(canvas, it)
        }

        isDirty = false

        if (withChild) {
            child?.drawForce(canvas, true)
        }
    }

    /**
     * Counts items whose draw rectangle meets the viewport, accumulating down the chain; a column
     * whose bounds miss the viewport adds nothing. With 3 visible in one round and 2 in the next,
     * the result is 5.
     */
    fun getVisibleItemCount(viewportRect: RectF, count: Int = 0): Int {
        val c = if (viewportRect.intersects(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            )
        ) {
            count + round.item.count { item ->
                viewportRect.intersects(
                    item.drawRectangle.left,
                    item.drawRectangle.top,
                    item.drawRectangle.right,
                    item.drawRectangle.bottom
                )
            }
        } else {
            count
        }

        return child?.getVisibleItemCount(viewportRect, c) ?: c
    }

    /**
     * Focusable items in this round and every later round.
     */
    fun getFocusableCount(count: Int = 0): Int {
        val c = count + round.item.count {
            it.focusable
        }
        return child?.getFocusableCount(c) ?: c
    }

    /**
     * The same accumulation for items reporting isDirty.
     */
    fun getDirtyCount(count: Int = 0): Int {
        val c = count + round.item.count {
            it.isDirty()
        }
        return child?.getDirtyCount(c) ?: c
    }

    /**
     * Draws the visible items of this round. Items are measured lazily, and connectors are drawn
     * before the item, so the item paints over them.
     */
    fun draw(canvas: Canvas, viewportRect: RectF, withChild: Boolean) {
        round.item.forEach { bracket ->
            if (bracket is EmptyBracketItem) return@forEach

            if (viewportRect.intersects(
                    bracket.drawRectangle.left,
                    bracket.drawRectangle.top,
                    bracket.drawRectangle.right,
                    bracket.drawRectangle.bottom
                )
            ) {
                if (!bracket.isMeasured()) {
                    bracket.measureInner(viewSetting)
                }
                drawItemLines(canvas, bracket)

                // Paired neighbours get their baselines refreshed first; the pair below also has
                // its connector drawn from here, even when its own rectangle misses the viewport.
                if (bracket.aboveIsPair()) {
                    bracket.listItemAbove!!.invalidateBaseline(viewSetting)
                }

                if (bracket.belowIsPair()) {
                    bracket.listItemBelow!!.invalidateBaseline(viewSetting)
                    drawItemLines(canvas, bracket.listItemBelow!!)
                }

                when {
                    bracket.isOrphan() -> {
                        canvas.drawLine(
                            parentLeft.toFloat(),
                            bracket.drawRectangle.top + bracket.mainBlockCenter,
                            bracket.drawRectangle.left,
                            bracket.drawRectangle.top + bracket.mainBlockCenter,
                            bracketResource.circlePaint
                        )
                    }

                    bracket.isFakeParent() -> {
                        canvas.drawLine(
                            parentLeft.toFloat(),
                            bracket.drawRectangle.top + bracket.mainBlockCenter,
                            bracket.drawRectangle.left,
                            bracket.drawRectangle.top + bracket.mainBlockCenter,
                            bracketResource.circlePaint
                        )
                    }
                }

                drawItem(canvas, bracket)

                bracket.isVisible = true
            }
        }

        round.finalAdditionalItem?.let {
            // Visibility is tested on the final slot's current rectangle, before followAbove moves
            // it.
            val wasVisible = viewportRect.intersects(
                it.drawRectangle.left,
                it.drawRectangle.top,
                it.drawRectangle.right,
                it.drawRectangle.bottom
            )

            if (wasVisible) {
                it.followAbove(viewSetting)
                drawItem(canvas, it)
            }
        }


        isDirty = false

        if (withChild) {
            child?.draw(canvas, viewportRect, true)
        }
    }

    /**
     * An x of 0 is ignored entirely, leaving scrollX unchanged. An equal x counts as forward; with
     * scrollX at 400, an x of 350 runs scrollBackNew.
     */
    fun scrollTo(x: Int, y: Int, currentYTouchFocus: Float) {
        if (x == 0) return
        val isScrollingForward = x >= scrollX
        scrollX = x
        currentYTouchFocusGlobal = currentYTouchFocus

        if (isScrollingForward) {
            scrollForwardNew(x, y, 0f)
        } else {
            scrollBackNew(x, y, 0f)
        }
    }


    /**
     * pDif is how far x has moved into this column in bracketWidth units: left 300, width 300 and
     * x 450 give 0.5. Above 1 the column has been passed, so the work moves to the child;
     * otherwise adjacent pairs collapse in proportion.
     */
    private fun scrollForwardNew(x: Int, y: Int, currentYTouchFocus: Float) {
        val pointForCollapseStart = left
        val pointForCollapseDif = x - pointForCollapseStart

        val pDif = (pointForCollapseDif / viewSetting.bracketWidth).toDouble()

        if (pDif > 1.0) {
            child?.scrollForwardNew(x, y, currentYTouchFocus)
            return
        }

        val focusedItem = getFirstFocusedItem()
        // -1 marks that no item in this round or later is focused, which skips re-anchoring.
        var focusedTop = focusedItem?.drawRectangle?.centerY() ?: -1f

        round.item.forEachIndexed { index, item ->
            val nextItem = round.item.getOrNull(index + 1)
            Log.e(
                "isPair ${round.round} ${item.id}",
                " check for ${nextItem?.id} result ${nextItem?.isPair(item)}",
            )
            if (nextItem?.isPair(item) == true) {
                collapsePair(item, nextItem, index, y, pDif, currentYTouchFocus)
            }
        }

        // Only the first round rebuilds its own offsets; later rounds derive theirs from the
        // parent just below.
        if (parent == null) {
            round.item.forEach {
                it.createOffsetByNonParent()
            }
        }

        child?.calculateByParent()

        // Shifts the board by the change in the focused centre, only when it is positive; if no
        // focused item remains, the method ends.
        if (focusedTop != -1f) {
            val focusedItemT = getFirstFocusedItem() ?: return
            val difY = focusedTop - focusedItemT.drawRectangle.centerY()
            if (difY > 0) {
                this.bracketBoardView.translateToY(difY)
            }
        }
    }

    /**
     * Prefers the first focusable item of the next round, falling back to this round.
     */
    fun getNextFocusedItem(): BaseBracketItem? {
        val firstItem = child?.round?.item?.firstOrNull { it.focusable }
        return firstItem ?: round.item.firstOrNull { it.focusable }
    }

    /**
     * Searches this round first, then each later round in turn.
     */
    fun getFirstFocusedItem(): BaseBracketItem? {
        val focusedItem = round.item.firstOrNull() { it.focusable }
        return focusedItem ?: child?.getFirstFocusedItem()
    }

    /**
     * Must run after the parent has moved its items, since every later round rebuilds its offsets
     * from them.
     */
    private fun calculateByParent() {
        round.item.forEach { bracket ->
            bracket.createOffsetByParent()
        }
        child?.calculateByParent()
    }

    /**
     * The target gap between the two tops is bracketHeight*(1-pDif): the full height at pDif 0 and
     * none at 1. With height 100, pDif 0.5 and a gap of 100, shiftY is 50, the excess over the
     * target.
     */
    private fun collapsePair(
        ftItem: BaseBracketItem,
        secItem: BaseBracketItem,
        index: Int,
        y: Int,
        pDif: Double,
        currentYTouchFocus: Float
    ) {
        val dif = secItem.drawRectangle.top - ftItem.drawRectangle.top
        val collapseDif = viewSetting.bracketHeight * (1 - pDif)
        val shiftY = (dif - collapseDif).toFloat()
        secItem.moveAbove(shiftY, currentYTouchFocus)
    }

    /**
     * Mirrors scrollForwardNew but expands pairs and does not rebuild the first round's offsets.
     * The board correction applies for any difference, including a negative one, and uses the
     * focused item's parentTopBracketItem when it has one.
     */
    private fun scrollBackNew(x: Int, y: Int, currentYTouchFocus: Float) {
        val pointForCollapseEnd = left

        val pDif = (x - pointForCollapseEnd) / viewSetting.bracketWidth

        if (pDif > 1f) {
            child?.scrollBackNew(x, y, currentYTouchFocus)
            return
        }

        val focusedItem = getFirstFocusedItem()
        var focusedTop = focusedItem?.drawRectangle?.centerY() ?: -1f

        round.item.forEachIndexed { index, item ->
            val nextItem = round.item.getOrNull(index + 1)
            if (nextItem?.isPair(item) == true) {
                expandPair(item, nextItem, index, y, pDif.toDouble(), currentYTouchFocus)
            }
        }

        child?.calculateByParent()

        if (focusedTop != -1f) {
            val focusedItem = getFirstFocusedItem() ?: return
            val difY = focusedTop - focusedItem.drawRectangle.centerY()
            val parentTopBracketItem = focusedItem.parentTopBracketItem
            if (parentTopBracketItem != null) {
                this.bracketBoardView.translateToY(difY, parentTopBracketItem.drawRectangle.top, pDif)
            } else {
                this.bracketBoardView.translateToY(difY)
            }
        }
    }

    /**
     * moveAbove receives the current gap minus bracketHeight*(1-pDif), the same quantity
     * collapsePair uses; a gap of 30, height 100 and pDif 0.4 give -30.
     */
    private fun expandPair(
        ftItem: BaseBracketItem,
        secItem: BaseBracketItem,
        index: Int,
        y: Int,
        pDif: Double,
        currentYTouchFocus: Float
    ) {
        val dif = secItem.drawRectangle.top - ftItem.drawRectangle.top
        val expandDif = (viewSetting.bracketHeight * (1 - pDif))
        val shiftY = expandDif - dif
        secItem.moveAbove(-shiftY.toFloat(), 0f)
    }

    /**
     * For later rounds only, rebuilds offset rects as a plain stack at this column's left, item i
     * from i*bracketHeight, then repeats for each following round.
     */
    private fun calculateShiftUp() {
        if (parent != null) {
            round.item.forEachIndexed { index, bracket ->
                bracket.createOffsetRect(
                    left.toFloat(),
                    (index * (viewSetting.bracketHeight)).toFloat(),
                    left + (viewSetting.bracketWidth).toFloat(),
                    ((index + 1) * (viewSetting.bracketHeight)).toFloat()
                )
            }
        }

        child?.calculateShiftUp()
    }

    /**
     * Returns the participant's item from the latest round that contains them, because each deeper
     * match replaces the earlier one. Someone in rounds 1 and 2 only gets the round 2 item. Here
     * the final slot wins over a regular item; later rounds prefer the regular item.
     */
    fun findLastItem(participantId: Int): BaseBracketItem? {
        val foundInThis = round.item.firstOrNull { it.containsParticipant(participantId) }
        val finalSlot =
            if (round.finalAdditionalItem?.containsParticipant(participantId) == true) round.finalAdditionalItem else null
        val found = finalSlot ?: foundInThis

        return child?.findLastItem(participantId, found) ?: found
    }

    /**
     * found carries the best match so far and is returned when neither this round nor any later
     * one matches.
     */
    private fun findLastItem(participantId: Int, found: BaseBracketItem?): BaseBracketItem? {
        val foundInThis = round.item.firstOrNull { it.containsParticipant(participantId) }

        val result = (foundInThis
            ?: round.finalAdditionalItem?.let {
                if (it.containsParticipant(participantId)) {
                    it
                } else {
                    null
                }
            })

        return child?.findLastItem(participantId, result ?: found) ?: result ?: found
    }

    private fun containParticipant(participantId: Int): Boolean =
        round.item.any { it.containsParticipant(participantId) }

    /**
     * Compares only this round and its direct child, using the last regular item's drawn bottom,
     * or the measured bottom for an empty round.
     */
    fun getMaxBottomChild(): Int {
        var maxBottom = last?.drawRectangle?.bottom?.toInt() ?: bottom
        if (child != null) {
            val childBottom = child!!.last?.drawRectangle?.bottom?.toInt() ?: child!!.bottom
            if (childBottom > maxBottom) {
                maxBottom = childBottom
            }
        }
        return maxBottom
    }

    /**
     * Copies fresh data into the existing items by position, so the geometry objects stay. The
     * call throws unless rounds is indexed by roundIndex, the new round has at least as many
     * items, and it has a final slot whenever this round does.
     */
    fun updateDataRecursive(rounds: List<BracketRound>) {
        val newRound = rounds[round.roundIndex]
        round.finalAdditionalItem?.cloneData(newRound.finalAdditionalItem!!)
        round.item.forEachIndexed { index, item ->
            item.cloneData(newRound.item[index])
        }
        child?.updateDataRecursive(rounds)
    }

    /**
     * The focus outline goes down first so the item paints over it; hasNext is false only for the
     * first round.
     */
    private fun drawItem(canvasOrg: Canvas, bracket: BaseBracketItem) {
        if (bracket.isFocusable()) {
            canvasOrg.drawRoundRect(
                bracket.drawRectangle,
                10f,
                10f,
                bracketResource.outlineFocusablePaint
            )
        }

        bracket.onDraw(
            canvasOrg,
            bracketResource,
            bracketBoardView,
            hasNext = parent != null
        )
    }

    fun getDirtyRoundCount(count: Int = 0): Int {
        val curr = if (isDirty) count + 1 else count
        return child?.getDirtyRoundCount(curr) ?: curr
    }

    /**
     * Joins this item to the paired item above with two quarter arcs at the right edge and a
     * straight segment between them. With dpOne 1 and centres at 100 and 200, the arcs span 100 to
     * 130 and 170 to 200, and the line runs 115 to 185; centres 30 or less apart get no line.
     */
    private fun drawItemLines(canvas: Canvas, bracket: BaseBracketItem) {
        if (bracket.aboveIsPair()) {
            val bracketItemTop = (bracket.drawRectangle.top + bracket.mainBlockCenter)
            val bracketItem2Top = (bracket.listItemAbove!!.drawRectangle.top + bracket.listItemAbove!!.mainBlockCenter)
            val difTop = bracketItemTop
            val lineLen = minV(30.toDpF() + difTop, bracketItem2Top)

            canvas.drawArc(
                bracket.drawRectangle.right - 40.toDpF(),
                bracketItemTop,
                bracket.drawRectangle.right,
                lineLen,
                270f, 90f, false, bracketResource.circlePaint
            )

            canvas.drawArc(
                RectF(
                    bracket.drawRectangle.right - 40.toDpF(),
                    max(bracketItem2Top - 30.toDpF(), bracketItemTop),
                    bracket.drawRectangle.right,
                    bracketItem2Top
                ),
                0f, 90f, false, bracketResource.circlePaint
            )

            if (bracketItem2Top - bracketItemTop > 30.toDpF()) {
                canvas.drawLine(
                    bracket.drawRectangle.right,
                    bracketItemTop + 15.toDpF(),
                    bracket.drawRectangle.right,
                    bracketItem2Top - 15.toDpF(),
                    bracketResource.circlePaint
                )
            }
        }
    }

    /**
     * Marks this round for redrawing, and every later round when followToChild is true.
     */
    fun invalidate(followToChild: Boolean) {
        isDirty = true
        if (followToChild) {
            child?.invalidate(true)
        }
    }

    /**
     * Each item under the touch becomes focused, and its match in the next round, with that
     * match's successors, follows through focuseItem. A touch inside the column that hits no item
     * focuses the first item below it, or the last item. Touches outside the column go to the
     * child.
     */
    fun focuse(touchX: Float, touchY: Float) {
        touchPivot = 0f
        if (isMyArea(touchX, touchY)) {
            round.item.forEachIndexed { index, item ->
                if (item.drawRectangle.contains(touchX, touchY)) {
                    isDirty = true
                    item.focusable = true
                    touchPivot = item.drawRectangle.centerY()

                    child?.let { child ->
                        val foundItem = child.findBracket(item.nextId)
                        if (foundItem != null) {
                            child.focuseItem(foundItem.id)
                            child.isDirty = true
                        }
                    }
                }
            }

            // touchPivot still at 0 means nothing was hit; a hit item centred exactly at y 0 is
            // treated the same way.
            if (touchPivot == 0f) {
                val item = getFirsPivotItem(touchY)
                item.focusable = true
                touchPivot = item.drawRectangle.centerY()

                child?.let { child ->
                    val foundItem = child.findBracket(item.nextId)
                    if (foundItem != null) {
                        child.focuseItem(foundItem.id)
                        child.isDirty = true
                    }
                }
            }

        } else {
            child?.focuse(touchX, touchY)
        }
    }

    /**
     * Picks the first item whose top is below touchY; throws NoSuchElementException when the round
     * has no items.
     */
    private fun getFirsPivotItem(touchY: Float): BaseBracketItem {
        val firstOrNul =
            round.item.firstOrNull { item -> item.drawRectangle.top > touchY }

        return firstOrNul ?: round.item.last()
    }

    private fun findBracket(findId: Int): BaseBracketItem? =
        round.item.firstOrNull { item -> item.id == findId }


    private fun finPairBracket(nextId: Int): BaseBracketItem? =
        round.item.firstOrNull { item -> item.nextId == nextId }

    /**
     * Focuses every item with this id, then continues with its nextId in the next round, marking
     * the whole onward path.
     */
    private fun focuseItem(id: Int) {
        round.item.forEach {
            if (it.id == id) {
                it.focusable = true
                child?.focuseItem(it.nextId)
            }
        }
    }


    /**
     * Only the horizontal range and a non-negative y are checked, so a touch below the last item
     * still belongs to this column.
     */
    private fun isMyArea(touchX: Float, touchY: Float): Boolean {
        if (touchX > right) return false
        if (touchX < left) return false
        if (touchY < 0) return false
        return true
    }

    /**
     * A round is marked dirty only if it had a focused item.
     */
    fun clearFocus() {
        round.item.forEach {
            if (it.focusable) {
                isDirty = true
            }
            it.focusable = false
        }
        child?.clearFocus()
    }

    // Converts a dp value to pixels
    private fun Int.toDp(): Int = (this * viewSetting.dpOne).toInt()

    /**
     * Unrounded variant used for drawing sizes.
     */
    private fun Int.toDpF(): Float = this * viewSetting.dpOne

    /**
     * Returns the round of the first column whose snap window strictly contains finalX, else the
     * last round's number. With columns at left 0 and 300 and bracketWidth 300, the windows are
     * -198 to 198 and 102 to 498, so a finalX of 150 picks the first round.
     */
    fun getMainVisibleRound(finalX: Int): Int {
        if (finalX > snapLeft && finalX < snapRight) {
            return round.round
        }

        return child?.getMainVisibleRound(finalX) ?: round.round
    }

    /**
     * Returns the result of the first item under the point. A point in this column that hits no
     * item returns false; points outside go down the chain.
     */
    fun onClick(x: Float, y: Float, bracketBoardView: BracketBoardView): Boolean {
        if (isMyArea(x, y)) {
            round.item.forEach {
                if (it.drawRectangle.contains(x, y)) {
                    return it.onClick(x, y, bracketBoardView)
                }
            }
            return false
        } else {
            return child?.onClick(x, y, bracketBoardView) ?: false
        }
    }

    /**
     * Callbacks into the view hosting the board; the controller calls translateToY to keep the
     * focused item steady during scrolling.
     */
    interface BracketBoardView {
        fun getView(): View
        fun getStyle(): BracketResource
        fun invalidate()
        fun invalidate(l: Int, t: Int, r: Int, b: Int)
        fun translateToY(dif: Float)
        fun translateToY(dif: Float, parentTopBracketItem: Float, pdif: Float)
        fun showPosition(intExtra: Int)
        fun translateToYOffset(centerY: Float, touchPivot: Float)
        var showTime: Boolean
        fun getContext(): Context
        fun getScrollX(): Int
        val currentScrollXRound: Int
        fun getScrollY(): Int
        fun scrollToPage(left: Int)
        fun showContextMenu(participant: BaseParticipantEntity, x: Float, y: Float, bracket: BaseBracketItem)
    }

}
