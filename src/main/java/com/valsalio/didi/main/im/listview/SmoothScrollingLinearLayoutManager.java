/*
 * Adds a vertical smooth scroll whose speed the caller sets in milliseconds per inch. Each call
 * builds a fresh LinearSmoothScroller for the given position and starts it with the bottom-edge
 * snap.
 */
package com.valsalio.didi.main.im.listview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollingLinearLayoutManager extends LinearLayoutManager {

    public SmoothScrollingLinearLayoutManager(Context context, boolean reverseLayout) {
        super(context, RecyclerView.VERTICAL, reverseLayout);
    }

    public void smoothScrollToPosition(Context context, int position, final float millisecondsPerInch) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            // Scroll speed derived from the requested milliseconds per inch.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel is milliseconds per inch divided by screen dpi: 100 ms per inch
                // at 400 dpi gives 0.25 ms per pixel. Larger values therefore scroll more slowly.
                return millisecondsPerInch / displayMetrics.densityDpi;

            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_END brings the target in until its bottom edge meets the list's bottom
                // edge.
                return SNAP_TO_END;
            }
        };
        // The target must be set before starting, since the scroller reads it when it starts.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
