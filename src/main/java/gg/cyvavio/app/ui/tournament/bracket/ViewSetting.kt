/*
 * Groups the sizes and bitmaps used to draw the bracket. Each multiplier argument is turned into
 * pixels by multiplying it by dpOne, the pixel size of 1 dp from DumpCalc.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.graphics.Bitmap
import android.graphics.Rect
import gg.cyvavio.app.utils.handlers.DumpCalc

class ViewSetting(
    val bracketWidthType: BracketWidth,
    multiplierBracketMarginEnd: Float,
    multiplierBracketHeight: Float,
    val paddingRect: Rect,
    multiplierCorner: Float,
    multiplierCornerSmall: Float,
    error: Bitmap,
    multiplierIconSize: Float,
    multiplierResultWidth: Float,
    multiplierLeftHeaderPadding: Float,
    corona: Bitmap,
    public var showTime: Boolean
){
    /**
     * The constructor does not set this, so it must be assigned before it is first read, or the
     * read throws.
     */
    lateinit var emptyPlaceholder:Bitmap
    val errorPlaceholder = error
    val icCorona = corona
    val coronaSize = DumpCalc.convertDpToPixel( 16f)
    /**
     * This is half of the 16 dp crown size, for example 24 px when 16 dp converts to 48 px.
     */
    val coronaSizeMargin : Float = coronaSize/2
    var isShadowEnabled = false
        private set
    var bracketWidth: Float  = 100f
    val dpOne = DumpCalc.convertDpToPixel( 1f)
    /**
     * Kotlin initializes properties in declaration order, so dpOne already holds its value when
     * these lines run.
     */
    val bracketMarginEnd: Float = multiplierBracketMarginEnd * dpOne
    val bracketHeight: Float = multiplierBracketHeight * dpOne
    val corner: Float = multiplierCorner * dpOne
    val cornerSmall = multiplierCornerSmall * dpOne
    val iconSize: Float = multiplierIconSize * dpOne
    val resultWidth: Float = multiplierResultWidth * dpOne
    val leftHeaderPadding: Float = multiplierLeftHeaderPadding * dpOne
    val liveWidth = 60*dpOne
}
