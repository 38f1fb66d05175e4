/*
 * Draws one TFT match card on the bracket board. Participants are listed by place, and each row
 * shows an avatar ring, a name and a game tag; the area covering winnerCount rows is painted with
 * the accent paint. measureInner computes the block coordinates and clears prepared data,
 * onPrepare builds one ParticipantsResource per participant, onDrawMutable starts avatar loads for
 * rows that lack one, and drawStatic paints the background and eight rows by moving the canvas row
 * by row. participantsResource is shared: invalidatePreparedData empties it, onPrepare refills it,
 * and Glide callbacks write avatars into its entries.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import gg.cyvavio.app.model.response.MatchStatus
import gg.cyvavio.app.model.response.matches.MatchBase
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.matches.TftMatchParticipantWrapper
import gg.cyvavio.app.ui.tournament.bracket.BracketPositionController.BracketBoardView
import gg.cyvavio.app.utils.formatTo

/**
 * Passes the upper-cased start time and the finished and conflict flags to the base, and startedAt
 * must be non-null or construction throws.
 */
class BracketTftItem(match: TftMatch) :
    BaseBracketItem(
        match.id, match.nextMatchId,
        match.matchStatus.localizedName,
        match.startedAt!!.formatTo("MMMM d • HH:mm").toUpperCase(),
        match.matchStatus == MatchStatus.FINISHED,
        match.matchStatus == MatchStatus.CONFLICT
    ) {

    /**
     * Row height in dp units; it is multiplied by dpOne to get pixels, so with dpOne 2 each row is
     * 100 px tall.
     */
    private val itemHeight = 50f

    /**
     * Index-aligned with participants, because onDrawMutable reads participants[index].logo for
     * the entry at the same index.
     */
    private val participantsResource = mutableListOf<ParticipantsResource>()
    /**
     * Sorting by place makes row index i the i-th entry, which onClick relies on when it maps a y
     * position to a participant.
     */
    private val participants = match.participants
        .sortedBy { it.place }
    /**
     * Sets how many rows the accent background covers in drawStatic.
     */
    private val winnerCount = participants.count { it.isWinner }

    /**
     * Used by BracketTree to build child items, and the casts throw if the match is not a
     * TftMatch.
     */
    override fun <T : BaseBracketItem> builder(it: MatchBase, matches: List<MatchBase>): T =
        BracketTftItem(it as TftMatch) as T

    override fun onClick(x: Float, y: Float, bracket: BracketBoardView): Boolean {
        // Hit test on the main block, inset horizontally by paddingMainBlock; any click inside is
        // consumed, even on a row with no participant.
        if (x > drawRectangle.left + paddingMainBlock && x < drawRectangle.right - paddingMainBlock && y > drawRectangle.top + topMainBlock && y < drawRectangle.top + bottomMainBlock) {
            // Row index from the vertical offset: with dpOne 2 and an offset of 250 px, 250 / 100
            // = 2.5 truncates to row 2, the third participant.
            val f = (y - drawRectangle.top - topMainBlockUnder) / (itemHeight * bracket.getStyle().viewSetting.dpOne)
            participants.getOrNull(f.toInt())?.participant?.let {
                bracket.showContextMenu(it, x, y, this)
            }
            return true
        }
        return false
    }

    override fun drawStatic(canvas: Canvas, palette: BracketResource, haveParent: Boolean) {
        super.drawStatic(canvas, palette, haveParent)
        val baseRectangle = baseRectangle
        if (winnerCount > 0) {
            // Bottom edge of the winner area: with 2 winners and dpOne 2 it lies 200 px below the
            // padded top.
            var f: Float = baseRectangle.top + palette.viewSetting.paddingRect.top + (winnerCount * itemHeight) * palette.viewSetting.dpOne
            // The body rectangle starts one corner radius above the winner edge so its rounded top
            // is hidden under the accent block drawn next; the accent must be drawn second.
            canvas.drawRoundRect(
                baseRectangle.left + palette.viewSetting.paddingRect.left,
                f - palette.viewSetting.corner,
                baseRectangle.right - palette.viewSetting.paddingRect.right,
                bottomMainBlock,
                palette.viewSetting.corner,
                palette.viewSetting.corner,
                palette.bodyPaint
            )
            canvas.drawRoundRect(
                baseRectangle.left + palette.viewSetting.paddingRect.left,
                topMainBlock,
                baseRectangle.right - palette.viewSetting.paddingRect.right,
                f + paddingMainBlock,
                palette.viewSetting.corner,
                palette.viewSetting.corner,
                palette.bodyAccentPaint
            )
        } else {
            // No winners, so the whole block uses the body paint.
            canvas.drawRoundRect(
                baseRectangle.left + palette.viewSetting.paddingRect.left,
                topMainBlock,
                baseRectangle.right - palette.viewSetting.paddingRect.right,
                bottomMainBlock,
                palette.viewSetting.corner,
                palette.viewSetting.corner,
                palette.bodyPaint
            )
        }

        // drawParticipant leaves the canvas translated, so save and restore undo the accumulated
        // shift of all rows.
        canvas.save()
        // Always draws eight rows: missing entries get the EMPTY placeholder, entries past eight
        // are not drawn, and the last row gets no separator line.
        for (i in 0 until 8) {
            drawParticipant(
                participantsResource.getOrNull(i),
                canvas,
                palette,
                i != 7
            )
        }
        canvas.restore()

    }

    override fun onPrepare(
        palette: BracketResource,
        bracketBoardView: BracketBoardView,
        haveParent: Boolean
    ) {
        super.onPrepare(palette, bracketBoardView, haveParent)
        // Layouts are built only once until invalidatePreparedData clears the list.
        if (participantsResource.isNotEmpty()) return
        participants.forEachIndexed { i, player ->
            participantsResource += buildParticipants(
                palette,
                player,
                bracketBoardView,
                i * itemHeight * palette.viewSetting.dpOne
            )
        }

    }

    override fun invalidatePreparedData() {
        super.invalidatePreparedData()
        // Clearing forces the next onPrepare to rebuild the text layouts, and it drops loaded
        // avatars so they are fetched again.
        participantsResource.clear()
        Log.e("invalidatePreparedData", "$id item")
    }

    override fun containsParticipant(participantId: Int): Boolean =
        participants.any { it.participant.participantId == participantId }

    override fun onDrawMutable(
        canvas: Canvas,
        palette: BracketResource,
        bracketBoardView: BracketBoardView
    ) {
        super.onDrawMutable(canvas, palette, bracketBoardView)
        // Starts a load only for rows that have no avatar yet and whose earlier load did not fail.
        participantsResource.forEachIndexed { index, participantsResource ->
            if (!participantsResource.noAvatarDrawable && participantsResource.avatarDrawable == null) {
                Log.e("onDrawMutable", "$id picture == null ${picture == null}")
                Glide.with(bracketBoardView.getContext())
                    .load(participants[index].logo)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .circleCrop()
                    .into(object : SimpleTarget<Drawable>(
                        palette.viewSetting.iconSize.toInt(),
                        palette.viewSetting.iconSize.toInt()
                    ) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Marks the row so no further loads are attempted; drawParticipant
                            // keeps showing errorPlaceholder because avatarDrawable stays null.
                            participantsResource.noAvatarDrawable = true
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // Bounds are the first row's icon slot; drawParticipant draws each
                            // avatar under the row's current translation, so the same bounds fit
                            // every row.
                            resource.setBounds(
                                startLeftHeader.toInt(),
                                (topMainBlock + paddingMainBlock).toInt(),
                                (startLeftHeader + palette.viewSetting.iconSize).toInt(),
                                (topMainBlock + palette.viewSetting.iconSize + paddingMainBlock).toInt()
                            )
                            participantsResource.avatarDrawable = resource
                            // Redraws both this item and the board region it covers so the new
                            // avatar appears.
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
    }

    private fun buildParticipants(
        palette: BracketResource,
        participant: TftMatchParticipantWrapper,
        bracketBoardView: BracketBoardView,
        offset: Float
    ): ParticipantsResource {

        val resource = ParticipantsResource(participant.participantId, participant.isWinner)
        resource.nameLayout =
            StaticLayoutBuilderCompat.obtain(
                participant.name,
                palette.userNamePaint,
                (endMainBaseline - startMainBaseline).toInt()
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(1)
                .build()

        // Falls back to "-" when the profile info or its gameTag is null; both layouts are one
        // line wide enough for the span between the two baselines.
        resource.idLayout =
            StaticLayoutBuilderCompat.obtain(
                (participant.participant.profile.info?.gameTag ?: "-"),
                palette.userGameIdPaint,
                (endMainBaseline - startMainBaseline).toInt()
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(1)
                .build()

        return resource
    }

    /**
     * Must run before preparing or drawing, since the text layout widths and the icon positions
     * come from these values; that is why it ends by invalidating prepared data.
     */
    override fun measureInner(viewSetting: ViewSetting) {
        startLeftHeader = (baseRectangle.left + viewSetting.paddingRect.left + viewSetting.leftHeaderPadding)
        topMainBlock = (baseRectangle.top + viewSetting.paddingRect.top)
        topMainBlockUnder = topMainBlock + viewSetting.cornerSmall
        bottomMainBlock = (baseRectangle.bottom - viewSetting.paddingRect.bottom)
        // Four percent of the block height left after two result widths: a 400 px block with
        // resultWidth 50 gives (400 - 100) * 0.04 = 12 px.
        paddingMainBlock = (bottomMainBlock - topMainBlock - (viewSetting.resultWidth * 2)) * 0.04f
        startMainBaseline =
            (startLeftHeader + viewSetting.iconSize + paddingMainBlock)
        endMainBaseline =
            (baseRectangle.right - viewSetting.paddingRect.right - viewSetting.resultWidth - paddingMainBlock)
        mainBlockCenter = (topMainBlock + bottomMainBlock) * 0.5f
        invalidatePreparedData()
        isMeasured = true
    }

    /**
     * Draws one row at the current canvas origin and leaves the canvas shifted for the next row.
     * Both branches shift by the same amount: with dpOne 1 the net move is topMainBlock + corner +
     * 23 + 25 - 29.3, that is topMainBlock + corner + 18.7 px down, with no horizontal change.
     */
    fun drawParticipant(
        participant: ParticipantsResource?,
        canvas: Canvas,
        palette: BracketResource,
        drawLine: Boolean
    ) {
        if (participant == null) {
            canvas.drawBitmap(
                palette.viewSetting.emptyPlaceholder, null, RectF(
                    this.startLeftHeader,
                    this.topMainBlock + this.paddingMainBlock,
                    this.startLeftHeader + palette.viewSetting.iconSize,
                    (this.topMainBlock + palette.viewSetting.iconSize) + this.paddingMainBlock
                ), null
            )
            canvas.drawCircle(
                this.startLeftHeader + palette.viewSetting.iconSize / 2,
                (this.topMainBlock + this.paddingMainBlock) + palette.viewSetting.iconSize / 2,
                (palette.viewSetting.iconSize / 2),
                palette.circlePaint
            )
            // The EMPTY label sits 1.2 row heights below the current origin, which is 120 px at
            // dpOne 2.
            canvas.drawText(
                "EMPTY", this.startMainBaseline,
                itemHeight * palette.viewSetting.dpOne * 1.2f,
                palette.userEmptyPaint
            )
            canvas.translate(
                0f,
                this.topMainBlock + palette.viewSetting.corner + 23f * palette.viewSetting.dpOne + itemHeight * palette.viewSetting.dpOne * 0.5f
            )
        }else {
            // A null avatar means it is still loading or has failed, so the error placeholder
            // fills the icon slot.
            if (participant.avatarDrawable == null) {
                canvas.drawBitmap(
                    palette.viewSetting.errorPlaceholder,
                    null,
                    RectF(
                        this.startLeftHeader,
                        this.topMainBlock + this.paddingMainBlock,
                        this.startLeftHeader + palette.viewSetting.iconSize,
                        (this.topMainBlock + palette.viewSetting.iconSize) + this.paddingMainBlock
                    ),
                    null
                )
            } else {
                participant.avatarDrawable?.draw(canvas)
            }
            // The ring around the icon uses the winner paint for winners.
            canvas.drawCircle(
                this.startLeftHeader + palette.viewSetting.iconSize / 2,
                (this.topMainBlock + this.paddingMainBlock) + palette.viewSetting.iconSize / 2,
                (palette.viewSetting.iconSize / 2),
                if (participant.isWinner) palette.circlePaintWiner else palette.circlePaint
            )

            // Moves to the text column so the name and tag layouts draw at their own origin, then
            // moves back horizontally afterwards.
            canvas.translate(
                this.startMainBaseline,
                this.topMainBlock + palette.viewSetting.corner
            )
            participant.nameLayout!!.draw(canvas)
            canvas.translate(
                0f,
                23f * palette.viewSetting.dpOne
            )
            participant.idLayout!!.draw(canvas)
            canvas.translate(
                -this.startMainBaseline,
                itemHeight * palette.viewSetting.dpOne * 0.5f
            )
        }

        if (drawLine) {
            // The separator is drawn at y 0 of the current translation, that is half a row below
            // the tag line.
            canvas.drawLine(
                baseRectangle.left + palette.viewSetting.paddingRect.left,
                0f,
                baseRectangle.right - palette.viewSetting.bracketMarginEnd,
                0f,
                palette.circlePaint
            )
        }
        canvas.translate(
            0f,
            -(itemHeight * palette.viewSetting.dpOne * 0.586f)
        )
    }

    /**
     * Cached state for one row. The layouts come from buildParticipants, avatarDrawable is set by
     * the Glide callback, and noAvatarDrawable stops repeated loads after a failure.
     */
    class ParticipantsResource(
        val id: Int,
        val isWinner: Boolean,
    ) {
        var idLayout: StaticLayout? = null
        var nameLayout: StaticLayout? = null
        var avatarDrawable: Drawable? = null
        var noAvatarDrawable = false
    }
}
