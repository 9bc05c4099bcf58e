/*
 * Fans the first adapter items, at most ten, into a single row from the left edge, each shifted
 * right by a fixed step. It lays them out once; later passes do nothing until
 * setUpdateLayout(true) re-arms it.
 */
package com.valsalio.didi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.DeviceUtil

class DiepinLayoutManager : RecyclerView.LayoutManager() {
    /**
     * Renamed on the JVM so the property setter does not clash with the explicit setUpdateLayout
     * method.
     */
    @set:JvmName("updateLayoutValue")
    var updateLayout = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (updateLayout) {
            // Views are scrapped even when the pass then returns early for no items or pre-layout.
            detachAndScrapAttachedViews(recycler)
            if (state.itemCount == 0 || state.isPreLayout) {
                return
            }
            // This is the highest position to place: 15 items gives 9, so positions 9 down to 0
            // are placed, and 4 items gives 3.
            val count = if (state.itemCount >= 10) 9 else state.itemCount - 1
            // Counting down adds position 0 last, so it is drawn above the rest.
            for (i in count downTo 0) {
                val view = recycler.getViewForPosition(i)
                addView(view)
                measureChild(view, 0, 0)
                // Position 3 starts three dip2px(12) steps from the left.
                val fix = DeviceUtil.dip2px(MainApp.getInstance(), 12f) * i
                layoutDecorated(
                    view,
                    fix,
                    0,
                    fix + getDecoratedMeasuredWidth(view),
                    getDecoratedMeasuredHeight(view)
                )
            }
            updateLayout = false
        }
    }

    /** Called as a setter: true lets the next layout pass lay the stack out again. */
    fun setUpdateLayout(update: Boolean) {
        updateLayout = update
    }
}
