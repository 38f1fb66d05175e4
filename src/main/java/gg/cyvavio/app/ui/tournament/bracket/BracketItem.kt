/*
 * Represents one match between two participants as a card in the tournament bracket and draws it
 * onto the board's canvas. The item is built from a MatchClassic, either through the secondary
 * constructor or through builder. onPrepare caches StaticLayouts for names, game tags, scores and
 * the optional final label, and measureInner places the logo drawables and narrows the name column
 * when a final label is present. drawStatic paints the card, the winner highlight, the score
 * boxes, the texts, the logos, the connector line, the crown and the vertical final label; it
 * dereferences the cached layouts with !!, so onPrepare must have run since the last
 * invalidatePreparedData. onDrawMutable starts Glide loads for missing logos and repaints only
 * this card's rectangle when a logo arrives.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchBase
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.UserParticipantEntity
import gg.cyvavio.app.utils.formatTo
import java.util.Locale

/**
 * id, nextId, status, time, finished and conflict are passed straight to BaseBracketItem. winnerId
 * is compared with each participant's participantId to choose the highlight. isNotBelongThree only
 * changes where the connector line starts when nextId is 0.
 */
class BracketItem(
    var playerOne: BaseParticipantEntity? = null,
    var playerTwo: BaseParticipantEntity? = null,
    id: Int,
    nextId: Int,
    var winnerId: Int,
    status: String,
    time: String,
    finished: Boolean,
    conflict: Boolean,
    var liveStreamLink: String? = null,
    var isFinalText: String?,
    val isNotBelongThree : Boolean = false
) : BaseBracketItem(id, nextId, status, time, finished, conflict) {

    /**
     * Both final-label layouts are built in onPrepare from the same isFinalText with the same
     * paint and width. drawStatic draws the GrandFinal one when isGrandText is true.
     */
    var myStaticLayoutFinal: StaticLayout? = null
    var myStaticLayoutGrandFinal: StaticLayout? = null
    /**
     * Each cached layout is rebuilt in onPrepare only while it is null, and invalidatePreparedData
     * sets it back to null.
     */
    var firstPlayerNameLayout: StaticLayout? = null
    var firstPlayerGameIdLayout: StaticLayout? = null
    var secondPlayerNameLayout: StaticLayout? = null
    var secondPlayerGameIdLayout: StaticLayout? = null
    /**
     * Holds the score text, "1" for the winner and "0" otherwise, centred in a box resultWidth
     * wide.
     */
    var firstPlayerResult: StaticLayout? = null
    var secondPlayerResult: StaticLayout? = null
    /**
     * Set from the Glide callback in onDrawMutable. While it is null, drawStatic draws
     * errorPlaceholder in its place.
     */
    var firstDrawable: Drawable? = null
    /**
     * Becomes true when the logo load fails, so onDrawMutable stops starting new loads until
     * invalidatePreparedData clears it.
     */
    var noFirstDrawable = false
    var secondDrawable: Drawable? = null
    var noSecondDrawable = false
    /**
     * Recomputed only in init and cloneData. The match is case-sensitive, so only the exact text
     * "GRAND FINAL" selects the grand-final colour.
     */
    var isGrandText = false
    /**
     * startedAt must be non-null here, or the !! throws. With an English default locale, a match
     * on 5 March at 18:30 gives "MARCH 5 • 18:30". finished and conflict come from matchStatus,
     * and isThirdMatch() fills isNotBelongThree.
     */
    constructor(match: MatchClassic, finalStr: String?) : this(
        match.firstParticipant,
        match.secondParticipant,
        match.id,
        match.nextMatchId,
        match.winnerId,
        match.matchStatus.localizedName,
        match.startedAt!!.formatTo( "MMMM d • HH:mm").uppercase(Locale.getDefault()),
        match.matchStatus == MatchStatus.FINISHED,
        match.matchStatus == MatchStatus.CONFLICT,
        match.getStreamUrl(),
        finalStr,
        match.isThirdMatch()
    )


    /**
     * Treats it as a MatchClassic and ignores the matches list. It passes a null final label, so
     * items built here never get the final column.
     */
    override fun <T : BaseBracketItem> builder(
        it: MatchBase,
        matches: List<MatchBase>,
    ): T {
        return BracketItem(it as MatchClassic, null) as T
    }

    init {
        // Runs once, after the constructor parameters are assigned. cloneData repeats this check
        // because init does not run again.
        isGrandText = isFinalText == "GRAND FINAL"

    }

    /**
     * Returns false when the slot is empty. If winnerId matches neither participant, both checks
     * are false and drawStatic draws the plain card with no crown.
     */
    fun firstIsWinner() = playerOne != null && playerOne!!.participantId == winnerId
    fun secondIsWinner() = playerTwo != null && playerTwo!!.participantId == winnerId

    /**
     * Only stores the drawable. Its bounds are set by the Glide callback and reset in
     * measureInner.
     */
    fun setFirstBitmap(resource: Drawable) {
        firstDrawable = resource
    }

    fun setSecondBitmap(resource: Drawable) {
        secondDrawable = resource
    }

    /**
     * Expects newDataItem to be a BracketItem. It copies the match data, then drops every cached
     * layout and logo so that names, scores and the final label are rebuilt from the new values.
     * isNotBelongThree is a val and keeps its old value.
     */
    override fun cloneData(newDataItem: BaseBracketItem) {
        super.cloneData(newDataItem)
        val o = newDataItem as BracketItem
        playerOne = o.playerOne
        playerTwo = o.playerTwo
        winnerId = o.winnerId
        liveStreamLink = o.liveStreamLink
        isFinalText = o.isFinalText
        isGrandText = isFinalText == "GRAND FINAL"
        invalidatePreparedData()
    }

    /**
     * Resetting the no*Drawable flags lets onDrawMutable retry a logo that failed before, for
     * example after cloneData swaps in a new participant.
     */
    override fun invalidatePreparedData() {
        super.invalidatePreparedData()
        myStaticLayoutFinal = null
        myStaticLayoutGrandFinal = null
        firstPlayerNameLayout = null
        firstPlayerGameIdLayout = null
        secondPlayerNameLayout = null
        secondPlayerGameIdLayout = null
        firstPlayerResult = null
        secondPlayerResult = null
        firstDrawable = null
        noFirstDrawable = false
        secondDrawable = null
        noSecondDrawable = false
        invalidate()
    }

    /**
     * The live-badge zone spans from 2 to 3 paddings around endMainBaseline, so with
     * endMainBaseline 200 and padding 8, x must lie between 184 and 224. That branch returns
     * false. Taps inside the card's horizontal band return true even when they hit no participant
     * row.
     */
    override fun onClick(x: Float, y: Float, bracket: BracketPositionController.BracketBoardView): Boolean {
        // Tap on the "LIVE" badge above the main block opens the stream
        if (y < topMainBlock && x > endMainBaseline - paddingMainBlock * 2 && x < endMainBaseline + paddingMainBlock * 3 && liveStreamLink != null) {
            // startActivity is called on App.instance rather than on an Activity. Starting an
            // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(liveStreamLink))
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.instance.startActivity(i)
        } else if (x > drawRectangle.left + paddingMainBlock && x < drawRectangle.right - paddingMainBlock) {
            // The upper half of the main block belongs to playerOne and the lower half to
            // playerTwo. A tap exactly on centerY matches neither row.
            if (y > drawRectangle.top + topMainBlock && y < drawRectangle.centerY()) {
                playerOne?.apply {
                    bracket.showContextMenu(this, x, y, this@BracketItem)
                }
            }
            // An empty slot ignores the tap, but the method still returns true.
            if (y > drawRectangle.centerY() && y < drawRectangle.top + bottomMainBlock) {
                playerTwo?.apply {
                    bracket.showContextMenu(this, x, y, this@BracketItem)
                }
            }
            return true
        }
        return false
    }


    /**
     * Re-applies logo bounds from the freshly measured geometry, matching the bounds the Glide
     * callbacks use. Drawables that have not loaded yet get their bounds when they arrive.
     */
    override fun measureInner(viewSetting: ViewSetting) {
        super.measureInner(viewSetting)
        if (firstDrawable != null) {
            firstDrawable!!.setBounds(
                startLeftHeader.toInt(),
                (topMainBlock + paddingMainBlock).toInt(),
                (startLeftHeader + viewSetting.iconSize).toInt(),
               (topMainBlock + viewSetting.iconSize + paddingMainBlock).toInt()
            )
        }
        if (secondDrawable != null) {
            secondDrawable!!.setBounds(
                startLeftHeader.toInt(),
            (mainBlockCenter + paddingMainBlock).toInt(),
                (startLeftHeader + viewSetting.iconSize).toInt(),
                (mainBlockCenter + viewSetting.iconSize + paddingMainBlock).toInt()
            )
        }
        // Moves the score column left to make room for the vertical final label. For example,
        // endMainBaseline 300 with resultWidth 40 becomes 260. The name layouts take their width
        // from endMainBaseline - startMainBaseline, so they include this shift only if they are
        // built after it.
        if (isFinalText != null) {
            endMainBaseline -= viewSetting.resultWidth
        }
        isMeasured = true
    }


    /**
     * Null-safe for both slots, so it returns false when both are empty.
     */
    override fun containsParticipant(participantId: Int): Boolean {
        return playerOne?.let { it.participantId == participantId } ?: false
                || playerTwo?.let { it.participantId == participantId } ?: false
    }

    override fun drawStatic(canvas: Canvas, palette: BracketResource, haveParent: Boolean) {
        super.drawStatic(canvas, palette, haveParent)
        val rect = baseRectangle
        // The badge background uses winnerResPaint. The live icon is scaled from iconSize: with
        // iconSize 40 it is about 17.7 wide and 12 high.
        if (liveStreamLink != null) {
            canvas.drawRoundRect(rect.right - palette.viewSetting.paddingRect.right - palette.viewSetting.liveWidth - palette.toDp(5),
                rect.top + palette.toDp(7),
                rect.right - palette.viewSetting.paddingRect.right - palette.toDp(12),
                topMainBlockUnder,
                palette.viewSetting.cornerSmall,
                palette.viewSetting.cornerSmall,
                palette.winnerResPaint)
            palette.liveDrawable.setBounds((rect.right - palette.viewSetting.paddingRect.right - palette.viewSetting.liveWidth).toInt(),
                (rect.top + palette.toDp(11)).toInt(),
                (rect.right - palette.viewSetting.paddingRect.right - palette.viewSetting.liveWidth + palette.viewSetting.iconSize / 2.26).toInt(),
            ((rect.top + palette.toDp(11)).toInt() + palette.viewSetting.iconSize / 3.33).toInt())
            palette.liveDrawable.draw(canvas)
        }
        when {
            // The winner highlight is drawn in three layers: the loser's half in bodyPaint,
            // extended up by paddingMainBlock; the winner's half in the accent shadow; and a
            // square-edged accent strip that covers the rounded join between the two.
            firstIsWinner() -> {
                canvas.drawRoundRect(palette.viewSetting.paddingRect.left + rect.left, mainBlockCenter - paddingMainBlock, rect.right - palette.viewSetting.paddingRect.right, bottomMainBlock, palette.viewSetting.corner, palette.viewSetting.corner, palette.bodyPaint)
                canvas.drawRoundRect(palette.viewSetting.paddingRect.left + rect.left, topMainBlock, rect.right - palette.viewSetting.paddingRect.right, mainBlockCenter - palette.viewSetting.cornerSmall, palette.viewSetting.corner, palette.viewSetting.corner, palette.bodyAccentPaintShadow)
                canvas.drawRect(palette.viewSetting.paddingRect.left + rect.left, mainBlockCenter - paddingMainBlock, rect.right - palette.viewSetting.paddingRect.right, mainBlockCenter, palette.bodyAccentPaint)
            }
            // Mirror of the case above, with the accent on the lower half.
            secondIsWinner() -> {
                canvas.drawRoundRect(palette.viewSetting.paddingRect.left + rect.left, topMainBlock, rect.right - palette.viewSetting.paddingRect.right, mainBlockCenter + paddingMainBlock, palette.viewSetting.corner, palette.viewSetting.corner, palette.bodyPaint)
                canvas.drawRoundRect(palette.viewSetting.paddingRect.left + rect.left, mainBlockCenter + palette.viewSetting.cornerSmall, rect.right - palette.viewSetting.paddingRect.right, bottomMainBlock, palette.viewSetting.corner, palette.viewSetting.corner, palette.bodyAccentPaintShadow)
                canvas.drawRect(palette.viewSetting.paddingRect.left + rect.left, mainBlockCenter, rect.right - palette.viewSetting.paddingRect.right, mainBlockCenter + paddingMainBlock, palette.bodyAccentPaint)
            }
            else -> {
                // Used when there is no winner yet: one plain card covers both rows.
                canvas.drawRoundRect(palette.viewSetting.paddingRect.left + rect.left, topMainBlock, rect.right - palette.viewSetting.paddingRect.right, bottomMainBlock, palette.viewSetting.corner, palette.viewSetting.corner, palette.bodyPaint)
            }
        }
        // Each score box is a square of side resultWidth at endMainBaseline, inset
        // paddingMainBlock into its row. The winner's box uses winnerResPaint.
        if (playerOne != null)     canvas.drawRoundRect(endMainBaseline,topMainBlock+paddingMainBlock,endMainBaseline + palette.viewSetting.resultWidth,paddingMainBlock +(topMainBlock+ palette.viewSetting.resultWidth),
            palette.viewSetting.cornerSmall,
            palette.viewSetting.cornerSmall,if(firstIsWinner())palette.winnerResPaint  else palette.circlePaint)
        if (playerTwo != null)     canvas.drawRoundRect(endMainBaseline,mainBlockCenter+paddingMainBlock, endMainBaseline + palette.viewSetting.resultWidth,paddingMainBlock +(mainBlockCenter+ palette.viewSetting.resultWidth),
            palette.viewSetting.cornerSmall,
            palette.viewSetting.cornerSmall,if(secondIsWinner()) palette.winnerResPaint else  palette.circlePaint)

        // Drawn after the badge background so that the text sits on top of it.
        if (liveStreamLink != null) {
            canvas.drawText(
                "LIVE",
                (rect.right - palette.viewSetting.paddingRect.right - palette.viewSetting.liveWidth * 0.7f),
                rect.top + palette.toDp(19),
                palette.statusInactiveDarkPaint
            )
        }

        // The text is placed by relative translations from startMainBaseline. Offsets from the
        // card top are: name at 30dp (42 for teams), game id at 58, first score at 40, second
        // score at 98, second name at 87 (99 for teams), second game id at 115. The x-shift uses
        // firstPlayerGameIdLayout.width, which equals the column width, so the scores land at
        // endMainBaseline.
        canvas.save()
        canvas.translate(startMainBaseline, rect.top + palette.toDpF(30))
        // Team entries have an empty game-id line, so their name is lowered 12dp toward the middle
        // of the row. The shift is undone so the following offsets stay the same.
        if (playerOne?.type == MatchType.TEAM) {
            canvas.translate(0f, palette.toDpF(12))
            firstPlayerNameLayout!!.draw(canvas)
            canvas.translate(0f, -palette.toDpF(12))
        } else {
            firstPlayerNameLayout!!.draw(canvas)
        }
        canvas.translate(0f, palette.toDpF(28))
        firstPlayerGameIdLayout!!.draw(canvas)
        canvas.translate(firstPlayerGameIdLayout!!.width.toFloat(), -palette.toDpF(18))
        if (playerOne != null) firstPlayerResult!!.draw(canvas)
        canvas.translate(0F, palette.toDpF(58))
        if (playerTwo != null) secondPlayerResult!!.draw(canvas)
        // Returns x to the start of the name column and y to the 36dp mark, and the next step
        // reaches the second row.
        canvas.translate(-firstPlayerGameIdLayout!!.width.toFloat(), palette.toDpF(-62))
        canvas.translate(0f, palette.toDpF(51))
        if (playerTwo?.type == MatchType.TEAM) {
            canvas.translate(0f, palette.toDpF(12))
            secondPlayerNameLayout!!.draw(canvas)
            canvas.translate(0f, -palette.toDpF(12))
        } else {
            secondPlayerNameLayout!!.draw(canvas)
            secondPlayerNameLayout!!.draw(canvas)
        }
        canvas.translate(0f, palette.toDpF(28))
        secondPlayerGameIdLayout!!.draw(canvas)
        canvas.restore()


        // A missing logo falls back to errorPlaceholder in the same square that measureInner gives
        // the drawable.
        if (playerOne != null) {
            if (firstDrawable == null) {
               canvas.drawBitmap(palette.viewSetting.errorPlaceholder,null,  RectF(startLeftHeader, topMainBlock + paddingMainBlock, startLeftHeader + palette.viewSetting.iconSize, topMainBlock + palette.viewSetting.iconSize + paddingMainBlock), null)
            } else {
                firstDrawable?.draw(canvas)
            }
        }
        if (playerTwo != null) {
            if (secondDrawable == null) {
               canvas.drawBitmap(palette.viewSetting.errorPlaceholder,null,  RectF(startLeftHeader,
                   mainBlockCenter + paddingMainBlock, startLeftHeader + palette.viewSetting.iconSize, mainBlockCenter + palette.viewSetting.iconSize + paddingMainBlock), null)
            } else secondDrawable?.draw(canvas)
        }
        // The rings are drawn after the logos so that they frame them. The winner's ring uses
        // circlePaintWiner.
        if (playerOne != null) {
            canvas.drawCircle(startLeftHeader + palette.viewSetting.iconSize / 2,
                topMainBlock + paddingMainBlock + palette.viewSetting.iconSize / 2,
                palette.viewSetting.iconSize / 2,
                if (firstIsWinner()) palette.circlePaintWiner else palette.circlePaint
            )
        }
        if (playerTwo != null) {
            canvas.drawCircle(startLeftHeader + palette.viewSetting.iconSize / 2,
                mainBlockCenter + paddingMainBlock + palette.viewSetting.iconSize / 2,
                palette.viewSetting.iconSize / 2,
                if (secondIsWinner())
                    palette.circlePaintWiner
                else
                    palette.circlePaint
            )
        }


        // A non-zero nextId means the line continues toward a following match. It stops 20dp short
        // of the right edge when a neighbouring item forms a pair, and otherwise runs the full
        // width. haveParent decides whether the line starts at the card edge or after
        // paddingRect.left.
        if(nextId != 0) {
            if (belowIsPair() || aboveIsPair())
                canvas.drawLine(
                    if (!haveParent)
                        rect.left + palette.viewSetting.paddingRect.left
                    else
                        rect.left,
                    mainBlockCenter,
                    rect.right - palette.toDpF(20),
                    mainBlockCenter,
                    palette.circlePaint
                )
            else
                canvas.drawLine(
                    if (!haveParent)
                        rect.left + palette.viewSetting.paddingRect.left
                    else
                        rect.left,
                    mainBlockCenter,
                    rect.right,
                    mainBlockCenter,
                    palette.circlePaint
                )
        }else if (isNotBelongThree){
            // With no next match, the line ends just past the score column.
            canvas.drawLine(
                palette.viewSetting.paddingRect.left + rect.left,
                mainBlockCenter,
                paddingMainBlock +(endMainBaseline + palette.viewSetting.resultWidth),
                mainBlockCenter,
                palette.circlePaint
            )
        }
        else canvas.drawLine(
            rect.left,
            mainBlockCenter,
            paddingMainBlock +(endMainBaseline + palette.viewSetting.resultWidth),
            mainBlockCenter,
            palette.circlePaint
        )
        // The crown sits at the lower-right corner of the winner's logo, overlapping it by
        // coronaSizeMargin.
        if (firstIsWinner()) {
            canvas.drawBitmap(
                palette.viewSetting.icCorona,
                null,
                RectF(
                    startLeftHeader + palette.viewSetting.iconSize - palette.viewSetting.coronaSizeMargin,
                    topMainBlock + palette.viewSetting.iconSize,
                    startLeftHeader + palette.viewSetting.iconSize - palette.viewSetting.coronaSizeMargin + palette.viewSetting.coronaSize,
                    topMainBlock + palette.viewSetting.iconSize + palette.viewSetting.coronaSize
                ), palette.bitmapPaint
            )
        } else if (secondIsWinner()) {
            canvas.drawBitmap(
                palette.viewSetting.icCorona,
                null,
                RectF(
                    startLeftHeader + palette.viewSetting.iconSize - palette.viewSetting.coronaSizeMargin,
                    mainBlockCenter + palette.viewSetting.iconSize,
                    startLeftHeader + palette.viewSetting.iconSize - palette.viewSetting.coronaSizeMargin + palette.viewSetting.coronaSize,
                    mainBlockCenter + palette.viewSetting.iconSize + palette.viewSetting.coronaSize
                ), palette.bitmapPaint
            )
        }
        // The final column fills the space freed in measureInner, from past the score boxes to the
        // right padding. A grand final uses winnerResPaint.
        if (isFinalText != null) {
            canvas.drawRoundRect(endMainBaseline + palette.viewSetting.resultWidth + palette.viewSetting.coronaSizeMargin,
                topMainBlock,
                rect.right - palette.viewSetting.paddingRect.right,
                bottomMainBlock,
                palette.viewSetting.cornerSmall,
                palette.viewSetting.cornerSmall,
                if (isGrandText) palette.winnerResPaint else palette.bodyFinalPaint
            )
            // Final label is drawn vertically along the right edge
            canvas.save()
            // After the 90-degree rotation, the label's layout width of bracketHeight runs along
            // the card's height, and its centred text is read top to bottom.
            canvas.rotate(90f, rect.right - palette.viewSetting.dpOne * 27f, rect.top + palette.viewSetting.dpOne + palette.viewSetting.dpOne)
            canvas.translate(rect.right - palette.viewSetting.dpOne * 27f, rect.top + palette.viewSetting.dpOne + palette.viewSetting.dpOne)
            if (isGrandText) myStaticLayoutGrandFinal?.draw(canvas)
            else myStaticLayoutFinal?.draw(canvas)
            canvas.restore()
        }

    }

    /**
     * Each call in which a logo is neither loaded nor marked as failed starts a new Glide request
     * for it. The request is RGB_565, circle-cropped, and sized to iconSize on both sides.
     */
    override fun onDrawMutable(
        canvas: Canvas,
        palette: BracketResource,
        bracketBoardView: BracketPositionController.BracketBoardView
    ) {
        val viewSetting = palette.viewSetting
        val context: Context = bracketBoardView.getContext()
        if (!noFirstDrawable && firstDrawable == null) {
            // The captured logo lets the callback discard a result that arrives after cloneData
            // has replaced the participant.
            val firstLogo = playerOne?.logo
            Glide
                .with(context)
                .load(playerOne?.logo)
                .format(DecodeFormat.PREFER_RGB_565)
                 .circleCrop()
                .into(object : SimpleTarget<Drawable?>(viewSetting.iconSize.toInt(),viewSetting.iconSize.toInt()) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        noFirstDrawable = true
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?,
                    ) {
                        if (playerOne?.logo != firstLogo) return
                        resource.setBounds(
                            startLeftHeader.toInt(),
                            (topMainBlock + paddingMainBlock).toInt(),
                            (startLeftHeader + viewSetting.iconSize).toInt(),
                            (topMainBlock + viewSetting.iconSize + paddingMainBlock).toInt()
                        )
                        // Stores the drawable, marks the item dirty, and asks the board to redraw
                        // only this card's drawRectangle rather than the whole view.
                        setFirstBitmap(resource)
                        invalidate()
                        bracketBoardView.invalidate(
                            drawRectangle.left.toInt(),
                            drawRectangle.top.toInt(),
                            drawRectangle.right.toInt(),
                            drawRectangle.bottom.toInt()
                        )
                    }
                })
        }
        if (!noSecondDrawable && secondDrawable == null) {
            // Same flow as the first logo, with bounds anchored at mainBlockCenter instead of
            // topMainBlock.
            val secondLogo = playerTwo?.logo
            Glide
                .with(context)
                .load(playerTwo?.logo)
                .format(DecodeFormat.PREFER_RGB_565)
                .circleCrop()
                .into(object : SimpleTarget<Drawable?>(viewSetting.iconSize.toInt(),viewSetting.iconSize.toInt() ) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        noSecondDrawable = true
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?,
                    ) {
                        if (playerTwo?.logo != secondLogo) return
                        resource.setBounds(
                             startLeftHeader.toInt(),
                          (mainBlockCenter + paddingMainBlock).toInt(),
                           (startLeftHeader + viewSetting.iconSize).toInt(),
                           (mainBlockCenter + viewSetting.iconSize + paddingMainBlock).toInt()
                        )
                        // Same as the first logo: store it, mark the item dirty, and redraw only
                        // this card.
                        setSecondBitmap(resource)
                        invalidate()
                        bracketBoardView.invalidate(
                            drawRectangle.left.toInt(),
                            drawRectangle.top.toInt(),
                            drawRectangle.right.toInt(),
                            drawRectangle.bottom.toInt()
                        )
                    }
                })
        }
    }


    /**
     * Builds each layout only while it is null, so after invalidatePreparedData everything is
     * rebuilt exactly once. The final layouts use bracketHeight as their width because they are
     * drawn rotated along the card's height.
     */
    override fun onPrepare(palette: BracketResource, bracketBoardView: BracketPositionController.BracketBoardView, haveParent: Boolean) {
        super.onPrepare(palette, bracketBoardView, haveParent)
        if (isFinalText != null && myStaticLayoutFinal == null) {
            myStaticLayoutFinal = StaticLayoutBuilderCompat.obtain(isFinalText!!, palette.textDarkPaintSmall, palette.viewSetting.bracketHeight.toInt()).setAlignment(Layout.Alignment.ALIGN_CENTER).setMaxLines(1).build()
            myStaticLayoutGrandFinal = StaticLayoutBuilderCompat.obtain(isFinalText!!, palette.textDarkPaintSmall, palette.viewSetting.bracketHeight.toInt()).setAlignment(Layout.Alignment.ALIGN_CENTER).setMaxLines(1).build()
        }
        if (firstPlayerNameLayout == null)
            // Names are limited to one line, within the width between startMainBaseline and
            // endMainBaseline.
            firstPlayerNameLayout = StaticLayoutBuilderCompat.obtain(playerOne?.name ?: "", palette.userNamePaint, (endMainBaseline - startMainBaseline).toInt()).setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(1).build()
        if (firstPlayerGameIdLayout == null)
            // Only SOLO entries show a game tag, read through UserParticipantEntity. Other types,
            // or a missing tag, give an empty line.
            firstPlayerGameIdLayout = StaticLayoutBuilderCompat.obtain(if (playerOne?.type == MatchType.SOLO) (playerOne as UserParticipantEntity?)?.profile?.info?.gameTag
                ?: "" else "", palette.userGameIdPaint, (endMainBaseline - startMainBaseline).toInt()).setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(1).build()
        if (secondPlayerNameLayout == null)
            secondPlayerNameLayout = StaticLayoutBuilderCompat.obtain(playerTwo?.name ?: "", palette.userNamePaint, (endMainBaseline - startMainBaseline).toInt()).setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(1).build()
        if (secondPlayerGameIdLayout == null)
            secondPlayerGameIdLayout = StaticLayoutBuilderCompat.obtain(if (playerTwo?.type == MatchType.SOLO) (playerTwo as UserParticipantEntity?)?.profile?.info?.gameTag
                ?: "" else "", palette.userGameIdPaint, (endMainBaseline - startMainBaseline).toInt()).setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(1).build()
        if (firstPlayerResult == null)
            // The winner's score uses textDarkPaint over its winnerResPaint box, and the other
            // score uses userNamePaint.
            firstPlayerResult = StaticLayoutBuilderCompat.obtain(if (firstIsWinner()) "1" else "0", if (firstIsWinner()) palette.textDarkPaint else palette.userNamePaint, palette.viewSetting.resultWidth.toInt()).setAlignment(Layout.Alignment.ALIGN_CENTER).setMaxLines(1).build()
        if (secondPlayerResult == null)
            secondPlayerResult = StaticLayoutBuilderCompat.obtain(if (secondIsWinner()) "1" else "0", if (secondIsWinner()) palette.textDarkPaint else palette.userNamePaint, palette.viewSetting.resultWidth.toInt()).setAlignment(Layout.Alignment.ALIGN_CENTER).setMaxLines(1).build()

    }
}
