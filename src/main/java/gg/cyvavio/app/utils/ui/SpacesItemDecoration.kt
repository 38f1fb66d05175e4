/*
 * Adds spacing around RecyclerView items so outer edges get a full space and inner gaps split it
 * in halves, working for grids and, with a span count, for plain lists.
 */
package gg.cyvavio.app.utils.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration @JvmOverloads constructor(private val space: Int, private val spanCount: Int = 1): RecyclerView.ItemDecoration() {


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ){
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = layoutParams.viewPosition

        val spanSize: Int
        val spanIndex: Int
        if (layoutParams is GridLayoutManager.LayoutParams) {
            spanSize = layoutParams.spanSize
            spanIndex = layoutParams.spanIndex
        } else {
            spanSize = 1
            // Without grid parameters the column is derived from the adapter position, assuming
            // every item spans one column.
            spanIndex = position % spanCount
        }

        if(spanSize < 1 || spanIndex < 0) return

        if(spanSize == spanCount) {
            outRect.left = space
            outRect.right = space
        }else {
            if(spanIndex == 0) outRect.left = space
            if(spanIndex + spanSize == spanCount) outRect.right = space

            // Inner sides get half each, so two neighbours together leave one full space: a space
            // of 16 gives 8 on each side.
            if(outRect.left == 0) outRect.left = space / 2
            if(outRect.right == 0) outRect.right = space / 2
        }

        // Only the first row gets top space. The row is looked up from the grid on each call.
        val groupIndex = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanGroupIndex(position, spanCount)
        // Outside a GridLayoutManager the first row is taken to be the first spanCount positions.
        val inFirstRow = if (groupIndex != null) groupIndex == 0 else position < spanCount
        if(inFirstRow && spanSize <= spanCount){
            outRect.top = space
        }

        outRect.bottom = space
    }
}
