package com.valsalio.didi.view

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 1dp divider (drawn with a colour or drawable resource) under every row except the list header
 * at adapter position 0.
 */
class HeadItemDecoration(private val dividerResId: Int) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    private fun divider(parent: RecyclerView): Drawable? {
        if (divider == null) divider = ContextCompat.getDrawable(parent.context, dividerResId)
        return divider
    }

    private fun lineHeight(parent: RecyclerView): Int =
        Math.max(1, (parent.resources.displayMetrics.density + 0.5f).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) outRect.bottom = lineHeight(parent)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider(parent) ?: return
        val height = lineHeight(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) <= 0) continue
            val top = child.bottom
            drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + height)
            drawable.draw(c)
        }
    }
}
