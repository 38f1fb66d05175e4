/*
 * A bracket cell that lays out a header with a status badge and an optional time badge, renders
 * itself once into a bitmap cache and copies that cache into its current draw rectangle.
 * measureInner derives the block geometry from ViewSetting, onPrepare builds the text layouts
 * lazily, and onDraw joins static and subclass drawing into the cache. Items link to neighbours
 * above and below and to two parents, and the positioning methods shift them by writing
 * offsetRect, which takes priority over rect. rect or offsetRect must be set before any geometry
 * is read, and invalidate must be called before a change can show in the cached bitmap.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.util.Log
import gg.cyvavio.app.model.response.matches.MatchBase

abstract class BaseBracketItem internal constructor(
        var id: Int,
        var nextId: Int,
        var status: String,
        var time: String,
        var finished: Boolean,
        var conflict: Boolean
) {

    /**Top of  Bracket + padding*/
    var topMainBlock = 0f
    var bottomMainBlock = 0f
    /**
     * Bottom edge of the header badges: the main block top plus the small corner radius.
     */
    var topMainBlockUnder = 0f
    var startLeftHeader = 0f
    var startMainBaseline = 0f
    var endMainBaseline = 0f
    var paddingMainBlock = 0f
    var mainBlockCenter = 0f


    /**
     * rect is the layout position; offsetRect, once created, replaces it in drawRectangle and is
     * reused on later moves rather than reallocated.
     */
    var rect: RectF? = null // base drawing rect
    var offsetRect: RectF? = null// temporaty
    var myStaticLayoutStatus: StaticLayout? = null
    var myStaticLayoutTime: StaticLayout? = null
    var statusWidth = 0
    var timeWidth = 0

    var listItemBelow: BaseBracketItem? = null //new with lower item to make orphan or pair
    var listItemAbove: BaseBracketItem? = null //item higher while moving to determine higher

    var picture: Picture? = null

    /**
     * Rendered image of the whole cell; null means onDraw will redraw it.
     */
    var cache: Bitmap? = null

    var focusable = false
    var isVisible: Boolean = false

    var parentBottomBracketItem: BaseBracketItem? = null
    var parentTopBracketItem: BaseBracketItem? = null
    protected var isMeasured = false

    abstract fun <T : BaseBracketItem> builder(it: MatchBase, matches: List<MatchBase>): T

    /**
     * Drops only the text layouts so the next onPrepare rebuilds them; the bitmap cache is left
     * alone.
     */
    protected open fun invalidatePreparedData() {
        myStaticLayoutTime=null
        myStaticLayoutStatus=null
    }

    open fun onPrepare(bracketResource: BracketResource, view: BracketPositionController.BracketBoardView, hasNext:Boolean) {

        // Badge width is the measured text width plus 10dp padding, and the layout is then centred
        // in that width on one line.
        if (myStaticLayoutStatus == null) {
            Rect().let { bounds ->
                bracketResource.statusAccentPaint.getTextBounds(status, 0, status.length, bounds)
                statusWidth = bounds.width() + bracketResource.toDp(10)
            }

            myStaticLayoutStatus = StaticLayoutBuilderCompat
                    .obtain(status,
                            when {
                                finished -> bracketResource.statusInactivePaint
                                conflict -> bracketResource.statusAccentPaint
                                else -> bracketResource.statusActivePaint
                            },statusWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMaxLines(1).build()
        }

        if (myStaticLayoutTime == null) {
            val bounds = Rect()

            // With showTime off, no time layout is built, it stays null, and this check runs again
            // on every draw.
            if (bracketResource.viewSetting.showTime) {
                bracketResource.statusInactivePaint.getTextBounds(time, 0, time.length, bounds)
                timeWidth = bounds.width() + bracketResource.toDp(10)
                myStaticLayoutTime = StaticLayoutBuilderCompat
                        .obtain(time, bracketResource.statusInactivePaint, timeWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setMaxLines(1).build()
            }
        }

    }

    open fun onDrawMutable(c: Canvas, bracketResource: BracketResource,bracketBoardView: BracketPositionController.BracketBoardView) {

    }

    /**
     * Copies the match data but not the geometry, links or cache, so the old bitmap still shows
     * until invalidate is called.
     */
    open fun cloneData(newDataItem: BaseBracketItem) {
        id = newDataItem.id
        nextId = newDataItem.nextId
        status = newDataItem.status
        time = newDataItem.time
        finished = newDataItem.finished
        conflict = newDataItem.conflict
        invalidatePreparedData()
    }

    /**
     * Example: a base height of 100 with top and bottom padding of 10 gives mainHeight 80; with
     * resultWidth 20, paddingMainBlock is (80 − 40) × 0.25 = 10.
     */
    open fun measureInner(viewSetting: ViewSetting) {

        startLeftHeader = baseRectangle.left + viewSetting.paddingRect.left + viewSetting.leftHeaderPadding

        topMainBlock = baseRectangle.top + viewSetting.paddingRect.top
        topMainBlockUnder = topMainBlock + viewSetting.cornerSmall

        bottomMainBlock = baseRectangle.bottom - viewSetting.paddingRect.bottom

        val mainHeight = bottomMainBlock - topMainBlock
        paddingMainBlock = (mainHeight - viewSetting.resultWidth * 2) * 0.25f

        startMainBaseline = startLeftHeader + viewSetting.iconSize + paddingMainBlock
        endMainBaseline = baseRectangle.right - viewSetting.paddingRect.right - viewSetting.resultWidth - paddingMainBlock

        mainBlockCenter = (topMainBlock + bottomMainBlock) * 0.5f

        invalidatePreparedData()
    }

    /**
     * Order: layouts are prepared first because drawStatic dereferences them, then static and
     * mutable content are drawn into a fresh bitmap only while cache is null.
     */
    fun onDraw(c: Canvas, resource: BracketResource, view: BracketPositionController.BracketBoardView,hasNext : Boolean) {

        onPrepare(resource, view, hasNext)

        if (cache == null) {
                // The size comes from baseRectangle, which matches drawRectangle; the floats are
                // truncated, and a width or height below 1 makes createBitmap throw.
                val bitmap = Bitmap.createBitmap(baseRectangle.width().toInt(),
                        baseRectangle.height().toInt(),
                        Bitmap.Config.ARGB_8888)

                val bitCanvas = Canvas(bitmap)
                drawStatic(bitCanvas, resource, hasNext)
                onDrawMutable(bitCanvas, resource,view)

                // On API 26 and above, the cache is copied to a hardware bitmap; both branches
                // produce an immutable copy of the scratch bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cache = bitmap.copy(Bitmap.Config.HARDWARE, false)
                } else {
                    cache = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                }
        }

        // The cached image is scaled into drawRectangle, so moving the item only changes where it
        // is drawn, not the cache.
        cache?.let { c.drawBitmap(it, null, drawRectangle,null) }
    }

    abstract fun onClick(x: Float, y: Float, world: BracketPositionController.BracketBoardView): Boolean

    /**
     * Needs onPrepare to have run first: the status layout is read with !!, and the time layout is
     * read too whenever showTime is on.
     */
    open fun drawStatic(c: Canvas, resource: BracketResource, hasNext : Boolean) {

        c.drawRoundRect(
                startLeftHeader,
                baseRectangle.top + resource.toDp(7),
                startLeftHeader + statusWidth,
                topMainBlockUnder,
                 resource.viewSetting.cornerSmall,  resource.viewSetting.cornerSmall, resource.bodyBackgroundPaint)

        if (resource.viewSetting.showTime)
            c.drawRoundRect(startLeftHeader + statusWidth + resource.toDp(10),
                    baseRectangle.top+resource.toDp(7),
                    startLeftHeader + statusWidth + resource.toDp(10)+ timeWidth,
                    topMainBlockUnder,
                     resource.viewSetting.cornerSmall,  resource.viewSetting.cornerSmall, resource.bodyBackgroundPaint)

        c.save()
        // The text starts 8dp below the top, 1dp lower than the 7dp badge background.
        c.translate(startLeftHeader, baseRectangle.top + resource.toDpF(8))
        myStaticLayoutStatus!!.draw(c)

        if (resource.viewSetting.showTime) {
            // The time text is offset by the status width plus the same 10dp gap used for its
            // background.
            c.translate(statusWidth + resource.toDpF(10), 0f)
            myStaticLayoutTime!!.draw(c)
        }
        c.restore()
    }

    /**
     * A new origin-based rectangle on each access, sized like drawRectangle, used as local
     * coordinates for the cache bitmap.
     */
    val baseRectangle: RectF
        get() = RectF(0f,0f,drawRectangle.width(), drawRectangle.height())

    /**
     * Throws if neither offsetRect nor rect has been created.
     */
    val drawRectangle: RectF
        get() {
            if (offsetRect == null) {
                return rect!!
            } else {
                return offsetRect!!
            }
        }

    fun createOffsetRect(left: Float, top: Float, right: Float, bottom: Float) {
        if (offsetRect!=null)
            offsetRect!!.set(left, top, right, bottom)
        else offsetRect = RectF(left, top, right, bottom)
    }

    /**
     * Keeps the current horizontal span and changes only the vertical position.
     */
    fun createOffsetRect( top: Float,bottom: Float) {
        val left = drawRectangle.left
        val right = drawRectangle.right
        createOffsetRect( left, top,right, bottom)
    }

    fun createRectBySize(left : Float,top: Float,width: Float,height: Float) {
        rect = RectF(left, top, left + width, top + height)
    }
    fun createRect(left : Float,top: Float,right: Float,bottom: Float) {
        rect = RectF(left, top, right, bottom)
    }

    fun invalidate() {

        picture = null
        cache = null
    }

    abstract fun containsParticipant(participantId: Int): Boolean

    open fun invalidateBaseline(viewSetting: ViewSetting) {

    }

    fun isFocusable() = focusable

    /**
     * Two items are a pair when they feed the same next match.
     */
    fun isPair(it: BaseBracketItem) = it.nextId == nextId


    fun belowIsPair(): Boolean = listItemBelow?.isPair(this)?:false

    fun aboveIsPair(): Boolean = listItemAbove?.isPair(this) == true

    /**
     * Returns the midpoint of the two tops, for example tops 100 and 300 give 200; a pair below is
     * checked before a pair above, and -1 means no pair.
     */
    fun getTopCenterPair() : Float  {
        when {
            belowIsPair() -> {
                return (drawRectangle.top + listItemBelow!!.drawRectangle.top) * 0.5f
            }
            aboveIsPair() -> {
                return (listItemAbove!!.drawRectangle.top + drawRectangle.top) * 0.5f
            }
        }
        return -1f
    }

    fun isOneParent() = parentTopBracketItem == null || parentBottomBracketItem == null

    fun isOrphan() = parentTopBracketItem == null && parentBottomBracketItem == null

    /**
     * With no parents, it uses the bottom of the item below, or 0; with one parent, it uses that
     * parent's top; with two parents, it uses the bottom parent's pair midpoint.
     */
    fun getCenterParent() : Float {
        if (isOrphan()){
            return listItemBelow?.drawRectangle?.bottom?:0f
        } else if (isOneParent()){
            if (parentTopBracketItem!=null) return parentTopBracketItem!!.drawRectangle.top
            else if (parentBottomBracketItem!=null)  return parentBottomBracketItem!!.drawRectangle.top

        }
        return parentBottomBracketItem!!.getTopCenterPair()
    }

    fun isFakeParent() = parentBottomBracketItem is EmptyBracketItem || parentTopBracketItem is EmptyBracketItem

    /**
     * Shifts this item up by dy and then repeats the same shift up the whole chain above; scrollKX
     * is only logged.
     */
    fun moveAbove(dy: Float, scrollKX: Float)  {
        val top = drawRectangle.top - dy
        if (id == 399)
        Log.e("moveAbove 399 to ${listItemAbove?.id}","top" + top+ "\tscrollY "+scrollKX+ "\tdy "+dy)
        createOffsetRect(top, top + drawRectangle.height())
            listItemAbove?.moveAbove(dy,scrollKX)
    }

    /**
     * Shifts this item down by dy and then repeats the same shift down the whole chain below.
     */
    fun moveBelow(dy: Float, scrollKX: Float)  {
        val top = drawRectangle.top + dy
        createOffsetRect(top, top + drawRectangle.height())
            listItemBelow?.moveBelow(dy,scrollKX)
    }

    /**
     * Places rect one bracketHeight below the top of the item above, with width and height taken
     * from the settings; an existing offsetRect still overrides it.
     */
    fun followAbove(viewSetting: ViewSetting) {
        createRectBySize(listItemAbove!!.drawRectangle.left,
                listItemAbove!!.drawRectangle.top + viewSetting.bracketHeight,viewSetting.bracketWidth,viewSetting.bracketHeight)
    }

    /**
     * With two parents, the top is centred between the parents' tops, for example 100 and 300 give
     * 200; with one parent, the item aligns with that parent's top; with none, it sits directly
     * after the item below.
     */
    open fun createOffsetByParent() {
        if (parentBottomBracketItem != null && parentTopBracketItem != null) {
            val top = (parentBottomBracketItem!!.drawRectangle.top
                    + parentTopBracketItem!!.drawRectangle.top) * 0.5f
            createOffsetRect( top,
                    top + drawRectangle.height())
        } else if (parentBottomBracketItem != null && parentTopBracketItem == null) {
            createOffsetRect( parentBottomBracketItem!!.drawRectangle.top,
                    parentBottomBracketItem!!.drawRectangle.top + drawRectangle.height())
        } else if (parentTopBracketItem != null && parentBottomBracketItem == null) {
            createOffsetRect(parentTopBracketItem!!.drawRectangle.top,
                    parentTopBracketItem!!.drawRectangle.top + drawRectangle.height())
        } else if (listItemBelow != null) {
            //No parents: place right under the item below
            createOffsetRect(listItemBelow!!.drawRectangle.bottom,
                    listItemBelow!!.drawRectangle.bottom + drawRectangle.height())
        }
    }

    /**
     * Stacks this item under the item below only when the two are not a pair.
     */
    fun createOffsetByNonParent() {
       listItemBelow?.apply {
           if (!isPair(this@BaseBracketItem))
                this@BaseBracketItem.createOffsetRect(drawRectangle.bottom,
                        drawRectangle.bottom + this@BaseBracketItem.drawRectangle.height())

        }
    }

    /**
     * An item counts as dirty until its cache bitmap has been built.
     */
    open fun isDirty() = cache == null

    // JVM name differs from the protected property getter to avoid a signature clash
    @JvmName("isMeasuredPublic")
    fun isMeasured() = isMeasured
}
