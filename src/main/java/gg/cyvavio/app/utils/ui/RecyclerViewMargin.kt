package gg.cyvavio.app.utils.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing around the items of a list or grid with the given number of columns: margin px
 * on every side, without doubling between neighbours.
 */
class RecyclerViewMargin(private val margin: Int, private val columns: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        outRect.right = margin
        outRect.bottom = margin
        if (position < columns) {
            outRect.top = margin
        }
        if (position % columns == 0) {
            outRect.left = margin
        }
    }
}
