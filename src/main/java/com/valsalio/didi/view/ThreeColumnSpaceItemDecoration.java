/*
 * Spaces a three-column grid by giving each item offsets chosen from its layout position modulo 3,
 * with a bottom gap of space under every item. This assumes each item fills exactly one of three
 * columns.
 */
package com.valsalio.didi.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ThreeColumnSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public ThreeColumnSpaceItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //第一列的item设左边
        if (parent.getChildLayoutPosition(view) % 3 == 0) {
            // With space 10, the three columns get left/right offsets of 10/0, 5/5 and 0/10. Every
            // item then loses 10 in total, so columns stay equal width, the outer edges get 10,
            // and the inner gaps are 5. An odd space truncates: with 5, the middle column loses
            // only 4.
            outRect.set(space, 0, 0, space);
        }
        //中间列的item设左右两边
        if (parent.getChildLayoutPosition(view) % 3 == 1) {
            outRect.set(space / 2, 0, space / 2, space);
        }

        //最后一列的item设右边
        if (parent.getChildLayoutPosition(view) % 3 == 2) {
            outRect.set(0, 0, space, space);
        }

    }
}
