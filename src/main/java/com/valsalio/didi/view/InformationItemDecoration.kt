/*
 * Spaces the rows of a RecyclerView backed by InformationAdapter and draws a divider under some of
 * them. getItemOffsets gives adapter positions 0 to 2 fixed margins and reserves a 1dp gap under
 * every later row. onDrawOver paints the supplied drawable into that gap, after the children are
 * drawn, only for rows whose data has item type 3.
 */
package com.valsalio.didi.view

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.opinion.adapter.InformationAdapter
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil

class InformationItemDecoration(drawableId: Int) : RecyclerView.ItemDecoration() {
    var largeMargin: Int = 0
    var mediumMargin: Int = 0
    var smallMargin: Int = 0
    var dividerHeight: Int = 0
    var mDivider: Drawable

    init {
        largeMargin = DeviceUtil.dip2px(MainApp.getInstance(), 16f)
        mediumMargin = DeviceUtil.dip2px(MainApp.getInstance(), 8f)
        smallMargin = DeviceUtil.dip2px(MainApp.getInstance(), 4f)
        dividerHeight = DeviceUtil.dip2px(MainApp.getInstance(), 1f)
        // The drawable is resolved once from the application context and reused for every divider
        // drawn.
        mDivider = MainApp.getInstance().getDrawable(drawableId)!!
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Positions 0 to 2 get fixed margins: largeMargin is 16dp, mediumMargin is 8dp and smallMargin is 4dp. Every other
        // position, including an unbound view, gets only a 1dp bottom gap for the divider.
        when (parent.getChildAdapterPosition(view)) {
            0 -> {
                outRect.left = largeMargin
                outRect.right = mediumMargin
                outRect.top = largeMargin
            }
            1 -> {
                outRect.right = largeMargin
                outRect.top = largeMargin
                outRect.bottom = smallMargin
            }
            2 -> {
                outRect.right = largeMargin
                outRect.top = smallMargin
            }
            else -> {
                outRect.bottom = dividerHeight
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        try {
            val childCount = parent.childCount
            // Children at indices 0 to 2 are skipped. This matches the first three adapter
            // positions only while those views are the first attached, as InformationLayoutManager
            // keeps them by inserting new top rows at index 3.
            for (i in 3 until childCount) {
                val child = parent.getChildAt(i)
                val adapter = parent.adapter as InformationAdapter
                // The child's adapter position indexes the adapter data. A failed cast or an
                // unbound position throws into the catch below, which ends drawing for this frame.
                val data = adapter.data[parent.getChildAdapterPosition(child!!)] as SquareList.RowsBean
                if (data.itemType == 3) {
                    // child.bottom excludes decoration offsets, so the divider fills exactly the
                    // dividerHeight gap that getItemOffsets reserved below the row. It runs from x
                    // = 0 to the child's right edge.
                    val top = child.bottom
                    val right = child.right
                    val bottom = top + dividerHeight
                    mDivider.setBounds(0, top, right, bottom)
                    mDivider.draw(canvas)
                }
            }
        } catch (e: Exception) {

        }
    }
}
