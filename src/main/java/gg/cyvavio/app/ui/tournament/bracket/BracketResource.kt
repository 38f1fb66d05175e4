/*
 * Holds the paints, text paints, live icon and a prebuilt "LIVE" text layout used to draw a
 * tournament bracket. The paints are created empty at construction and only get their colours,
 * sizes, styles and shadows in prepare, which also sets viewSetting.bracketWidth from the view's
 * measured width for the two match-parent width types. Density-dependent sizes go through toDpF or
 * toDp, which multiply by viewSetting.dpOne. prepare has to run after the view is measured and
 * before anything reads liveDrawable or liveStreamLayoutStatus.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.ui.debug.LogApp

/**
 * viewSetting is shared with callers and is changed by prepare, so its bracketWidth is only final
 * after prepare has run.
 */
class BracketResource(val viewSetting: ViewSetting) {

    /**
     * Created in init but only given a colour and size in prepare.
     */
    var textPaint: Paint
    /**
     * Lateinit: reading it before prepare throws UninitializedPropertyAccessException.
     */
    lateinit var liveDrawable: Drawable
    val outlinePaint = Paint()
    val outlineFocusablePaint = Paint()
    val bodyPaint = Paint()
    val shadowBodyPaint = Paint()
    val bodyBackgroundPaint = Paint()
    val bodyAccentPaintShadow = Paint()
    val bodyAccentPaint = Paint()
    val bodyFinalPaint = Paint()
    val circlePaint = Paint()
    val circlePaintWiner = Paint()
    val winnerResPaint = Paint()
    val backgroundPaint = Paint()
    val statusActivePaint = TextPaint()
    val statusAccentPaint = TextPaint()
    val statusInactivePaint = TextPaint()
    val statusInactiveDarkPaint = TextPaint()
    val userNamePaint = TextPaint()
    val textNormalPaint = TextPaint()
    val userEmptyPaint = TextPaint()
    val textDarkPaint = TextPaint()
    val textAccentPaint = TextPaint()
    val textDarkPaintSmall = TextPaint()
    val userGameIdPaint = TextPaint()
    /**
     * Lateinit and filled at the end of prepare; it must not be read before then.
     */
    lateinit var liveStreamLayoutStatus: StaticLayout

    val bitmapPaint = Paint()

    init {
        textPaint = Paint()
    }


    /**
     * Uses measuredWidth, so calling it before measure gives a zero width. For any other width
     * type bracketWidth keeps whatever value it already had.
     */
    fun prepare(view: View) {

        if (viewSetting.bracketWidthType == BracketWidth.MATCH_PARENT) {
            viewSetting.bracketWidth = view.measuredWidth.toFloat()
        } else if (viewSetting.bracketWidthType == BracketWidth.MATCH_PARENT_NOT_FULLY) {
            // Leaves room on the right. For example, a measured width of 1080 px and a margin of
            // 32 px give a bracket width of 1048 px.
            viewSetting.bracketWidth = view.measuredWidth - viewSetting.bracketMarginEnd
        }

        LogApp.e("BracketView", "viewSetting width  " + view.measuredWidth.toFloat())

        textPaint.color = Color.GREEN
        textPaint.textSize = 55f
        outlinePaint.color = Color.RED
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = 3f

        // The !! throws NullPointerException if the drawable cannot be loaded.
        liveDrawable = AppCompatResources.getDrawable(view.context, R.drawable.ic_live)!!
        // The shadow colour comes from the application resources rather than the view's context,
        // and every shadow layer below reuses it.
        var shadow = App.instance.resources.getColor(R.color.overDark)
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        // An alpha of 36 out of 255 gives a faint grey fill.
        outlineFocusablePaint.setARGB(36, 64, 64, 64)
        outlineFocusablePaint.style = Paint.Style.FILL
        outlineFocusablePaint.strokeWidth = 3f
        shadowBodyPaint.color = 0xff2f2f2f.toInt()
        shadowBodyPaint.style = Paint.Style.FILL
        // This shadow is applied whatever isShadowEnabled says. Its blur radius scales with
        // density, so a dpOne of 3 gives 42 px.
        shadowBodyPaint.setShadowLayer(14 * viewSetting.dpOne, 1f, 1f, shadow)
        bodyPaint.color = 0xff2f2f2f.toInt()
        bodyPaint.style = Paint.Style.FILL
        // The shadow is added only when isShadowEnabled is set. When it is off, nothing on this
        // paint is changed.
        if (viewSetting.isShadowEnabled) bodyPaint.setShadowLayer(
            3 * viewSetting.dpOne,
            1f,
            1f,
            shadow
        )
        bodyBackgroundPaint.color = 0xff2a2a2a.toInt()
        bodyBackgroundPaint.style = Paint.Style.FILL
        if (viewSetting.isShadowEnabled) bodyBackgroundPaint.setShadowLayer(
            3 * viewSetting.dpOne,
            1f,
            1f,
            shadow
        )
        bodyAccentPaintShadow.color = 0xff018786.toInt()
        bodyAccentPaintShadow.style = Paint.Style.FILL
        if (viewSetting.isShadowEnabled) bodyAccentPaintShadow.setShadowLayer(
            3 * viewSetting.dpOne,
            1f,
            1f,
            shadow
        )
        bodyAccentPaint.color = 0xff018786.toInt()
        bodyAccentPaint.style = Paint.Style.FILL
        bodyFinalPaint.color = 0xff01a09f.toInt()
        bodyFinalPaint.style = Paint.Style.FILL
        statusActivePaint.color = Color.WHITE
        // Text sizes are in pixels, so the dp values go through toDpF. With a dpOne of 2, 11 dp
        // becomes 22 px.
        statusActivePaint.textSize = toDpF(11)
        statusActivePaint.isAntiAlias = true
        statusAccentPaint.color = App.instance.resources.getColor(R.color.colorAccent)
        statusAccentPaint.textSize = toDpF(11)
        statusAccentPaint.isAntiAlias = true
        winnerResPaint.color = 0xff00e7df.toInt()
        // FILL_AND_STROKE fills the shape and also draws its outline in the same colour.
        winnerResPaint.style = Paint.Style.FILL_AND_STROKE
        winnerResPaint.isAntiAlias = true
        statusInactivePaint.color = 0xff888888.toInt()
        statusInactivePaint.textSize = toDpF(11)
        statusInactivePaint.isAntiAlias = true
        statusInactiveDarkPaint.color = Color.BLACK
        statusInactiveDarkPaint.textSize = toDpF(11)
        statusInactiveDarkPaint.isAntiAlias = true
        textNormalPaint.color = 0xffafafaf.toInt()
        textNormalPaint.textSize = toDpF(15)
        textNormalPaint.isAntiAlias = true
        textNormalPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        userNamePaint.color = Color.WHITE
        userNamePaint.textSize = toDpF(17)
        userNamePaint.isAntiAlias = true
        userNamePaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        userEmptyPaint.color = 0xff8f8f8f.toInt()
        userEmptyPaint.textSize = toDpF(18)
        userEmptyPaint.isAntiAlias = true
        userEmptyPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // The top byte 0xd0 makes this dark text partly transparent, unlike textDarkPaint.
        textDarkPaintSmall.color = 0xd0121212.toInt()
        textDarkPaintSmall.textSize = toDpF(15)
        textDarkPaintSmall.isAntiAlias = true
        textDarkPaintSmall.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textDarkPaint.color = 0xff121212.toInt()
        textDarkPaint.textSize = toDpF(17)
        textDarkPaint.isAntiAlias = true
        textDarkPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textAccentPaint.color = (App.instance.resources.getColor(R.color.colorAccent))
        textAccentPaint.textSize = toDpF(17)
        textAccentPaint.isAntiAlias = true
        textAccentPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        userGameIdPaint.color = 0xffbdbdbd.toInt()
        userGameIdPaint.textSize = toDpF(12)
        userGameIdPaint.isAntiAlias = true
        circlePaint.color = 0xff505050.toInt()
        circlePaint.style = Paint.Style.STROKE
        // Stroke widths scale with density, like the text sizes.
        circlePaint.strokeWidth = toDpF(2)
        circlePaint.isAntiAlias = true
        circlePaintWiner.color = 0xff00e7df.toInt()
        circlePaintWiner.style = Paint.Style.STROKE
        circlePaintWiner.strokeWidth = toDpF(2)
        circlePaintWiner.isAntiAlias = true
        backgroundPaint.color = 0xff121212.toInt()



        // This has to come after statusInactiveDarkPaint is set up above, because the layout is
        // measured with that paint. The width of 150 is used as given, without dp scaling, and the
        // text is centred and limited to one line.
        liveStreamLayoutStatus = StaticLayoutBuilderCompat.obtain("LIVE", statusInactiveDarkPaint, 150)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setMaxLines(1).build()

    }


    /**
     * The Int conversion truncates toward zero. With a dpOne of 2.625, toDp(3) gives 7.875, which
     * becomes 7.
     */
    fun toDp(dp: Int): Int {
        return (dp * viewSetting.dpOne).toInt()
    }

    /**
     * Same scaling as toDp but with no rounding, for use in paint sizes and stroke widths.
     */
    fun toDpF(dp: Int): Float {
        return (dp * viewSetting.dpOne)
    }
}
