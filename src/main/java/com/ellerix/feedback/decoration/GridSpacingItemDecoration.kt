/*
 * Computes per-item offsets so a grid RecyclerView keeps equal gaps between columns. The column
 * comes from the adapter position. The spacing is then shared between the item's left and right
 * sides, and edge mode also adds outer margins on the grid's sides, top and bottom.
 */
package com.ellerix.feedback.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 通用的网格布局的分隔线
 * spanCount网格的列数
 * spacing:item之间的距离
 * includeEdge:item与容器之间的距离是否相等
 */
class GridSpacingItemDecoration(
    val spanCount: Int,
    val spacing: Int,
    val isIncludeEdge: Boolean
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (isIncludeEdge) {
            //从左到右推导的公式，要一点点想
            outRect.left = spacing - column * spacing / spanCount
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 30/10, 20/20
            // and 10/30, so every inner gap is 30.
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                //只对第一行的生效即可
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0, so outer sides are flush
            // and inner gaps are still 30.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
