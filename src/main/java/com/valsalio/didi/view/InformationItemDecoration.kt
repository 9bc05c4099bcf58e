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
    var d1: Int = 0
    var d2: Int = 0
    var d3: Int = 0
    var d: Int = 0
    var mDivider: Drawable

    init {
        d1 = DeviceUtil.dip2px(MainApp.getInstance(), 16f)
        d2 = DeviceUtil.dip2px(MainApp.getInstance(), 8f)
        d3 = DeviceUtil.dip2px(MainApp.getInstance(), 4f)
        d = DeviceUtil.dip2px(MainApp.getInstance(), 1f)
        // If getDrawable returns null, construction throws here.
        mDivider = MainApp.getInstance().getDrawable(drawableId)!!
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Positions 0 to 2 get fixed margins: d1 is 16dp, d2 is 8dp and d3 is 4dp. Every other
        // position, including an unbound view, gets only a 1dp bottom gap for the divider.
        when (parent.getChildAdapterPosition(view)) {
            0 -> {
                outRect.left = d1
                outRect.right = d2
                outRect.top = d1
            }
            1 -> {
                outRect.right = d1
                outRect.top = d1
                outRect.bottom = d3
            }
            2 -> {
                outRect.right = d1
                outRect.top = d3
            }
            else -> {
                outRect.bottom = d
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Any exception, such as an adapter that is not an InformationAdapter, silently ends
        // drawing for this pass.
        try {
            val childCount = parent.childCount
            // Child indices below 3 are skipped. For items of itemType 3, the divider fills the
            // 1dp bottom gap from x=0 to the child's right edge.
            for (i in 3 until childCount) {
                val child = parent.getChildAt(i)
                val adapter = parent.adapter as InformationAdapter
                val data = adapter.data[parent.getChildAdapterPosition(child!!)] as SquareList.RowsBean
                if (data.itemType == 3) {
                    val top = child.bottom
                    val right = child.right
                    val bottom = top + d
                    mDivider.setBounds(0, top, right, bottom)
                    mDivider.draw(canvas)
                }
            }
        } catch (e: Exception) {

        }
    }
}
