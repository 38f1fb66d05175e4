/*
 * Collects the text, paint and width, plus an optional alignment and line limit, then builds the
 * layout with the platform StaticLayout.Builder over the whole text. Callers start with obtain,
 * chain the setters, and finish with build.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Builds the single-line StaticLayouts that the bracket cells draw.
 */
class StaticLayoutBuilderCompat private constructor(
    private val source: CharSequence,
    private val paint: TextPaint,
    private val width: Int
) {
    private var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
    /**
     * Int.MAX_VALUE leaves the line count unlimited unless setMaxLines is called.
     */
    private var maxLines: Int = Int.MAX_VALUE

    fun setAlignment(alignment: Layout.Alignment): StaticLayoutBuilderCompat {
        this.alignment = alignment
        return this
    }

    fun setMaxLines(maxLines: Int): StaticLayoutBuilderCompat {
        this.maxLines = maxLines
        return this
    }

    /**
     * A negative width is passed on as 0; for example, -5 becomes 0.
     */
    fun build(): StaticLayout =
        StaticLayout.Builder.obtain(source, 0, source.length, paint, Math.max(0, width))
            .setAlignment(alignment)
            .setMaxLines(maxLines)
            .build()

    companion object {
        fun obtain(source: CharSequence, paint: TextPaint, width: Int): StaticLayoutBuilderCompat =
            StaticLayoutBuilderCompat(source, paint, width)
    }
}
