/*
 * getItemOffsets reserves a 1dp bottom strip for every row except the adapter's last. onDraw fills
 * that strip with the resource drawable, which is loaded on the first draw and then cached. Both
 * methods use the same position and last-row checks, so the space and the line stay in step.
 */
package com.valsalio.didi.view

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 1dp divider (colour or drawable resource) under every search result row, inset 16dp from both
 * sides; the last row has none.
 */
class SearchOpinionInformationItemDecoration(private val dividerResId: Int) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    private fun divider(parent: RecyclerView): Drawable? {
        if (divider == null) divider = ContextCompat.getDrawable(parent.context, dividerResId)
        return divider
    }

    private fun dp(parent: RecyclerView, value: Int): Int =
        Math.max(1, (value * parent.resources.displayMetrics.density + 0.5f).toInt())

    private fun isLast(parent: RecyclerView, position: Int): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        // With no adapter the count is 0, so no position counts as last.
        return position == count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && !isLast(parent, position)) outRect.bottom = dp(parent, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider(parent) ?: return
        val inset = dp(parent, 16)
        val height = dp(parent, 1)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Rows without an adapter position, such as ones being removed, are skipped.
            if (position == RecyclerView.NO_POSITION || isLast(parent, position)) continue
            val top = child.bottom
            drawable.setBounds(parent.paddingLeft + inset, top, parent.width - parent.paddingRight - inset, top + height)
            drawable.draw(c)
        }
    }
}
