/*
 * Placeholder bracket item that draws nothing, ignores clicks, holds no participants and never
 * reports itself dirty. Its builder makes further placeholders from match ids, so a tree grown
 * from one contains only placeholders.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.graphics.Canvas

import gg.cyvavio.app.model.response.matches.MatchBase
import gg.cyvavio.app.ui.tournament.bracket.BracketPositionController.BracketBoardView

class EmptyBracketItem(id: Int, nextId: Int) : BaseBracketItem(id, nextId, "", "", false, false) {
    /**
     * A placeholder for the given match, with its id and next match id.
     */
    override fun <T : BaseBracketItem> builder(it: MatchBase, matches: List<MatchBase>): T =
        EmptyBracketItem(it.id, it.nextMatchId) as T

    override fun onClick(x: Float, y: Float, bracket: BracketBoardView): Boolean = false

    override fun drawStatic(canvas: Canvas, palette: BracketResource, haveParent: Boolean) = Unit

    /**
     * Overridden as a no-op, so no baseline values are computed for this item.
     */
    override fun invalidateBaseline(viewSetting: ViewSetting) = Unit

    override fun invalidatePreparedData() {
        super.invalidatePreparedData()
    }

    override fun containsParticipant(participantId: Int): Boolean = false

    override fun isDirty(): Boolean = false
}
