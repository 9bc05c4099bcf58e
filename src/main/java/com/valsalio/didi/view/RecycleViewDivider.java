/*
 * Reserves a strip after each child in getItemOffsets and paints into it in onDraw. The paint
 * comes from the drawable of the first constructor or the solid colour of the second. Each
 * constructor sets only one of the two, and draw() uses whichever is present. mDividerHeight is
 * the strip's thickness in both directions.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between list rows. HORIZONTAL draws a horizontal line under each row (vertical
 * lists); VERTICAL draws a vertical line at the right of each item (horizontal lists).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private Drawable mDivider;
    /**
     * Thickness in pixels. The drawable constructor keeps 1 when the drawable reports no positive
     * intrinsic height, as a plain colour resource does.
     */
    private int mDividerHeight = 1;
    private final int mOrientation;

    /** Divider drawn with a drawable or colour resource. */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.mOrientation = checkOrientation(orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        if (mDivider != null && mDivider.getIntrinsicHeight() > 0) {
            mDividerHeight = mDivider.getIntrinsicHeight();
        }
    }

    /** Divider of dividerHeight px in the given colour. */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.mOrientation = checkOrientation(orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private static int checkOrientation(int orientation) {
        // Only the two LinearLayoutManager constants pass. Any other value throws at construction,
        // rather than producing a decoration with no direction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be LinearLayoutManager.VERTICAL or HORIZONTAL");
        }
        return orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the strip: below it for HORIZONTAL, to its right
        // for VERTICAL.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each line spans the parent's content width between its left and right padding
                // and is mDividerHeight tall.
                int top = child.getBottom() + lp.bottomMargin;
                draw(c, left, top, right, top + mDividerHeight);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Vertical lines run the full padded height of the parent, one per child, and are
                // mDividerHeight wide.
                int left = child.getRight() + lp.rightMargin;
                draw(c, left, top, left + mDividerHeight, bottom);
            }
        }
    }

    /**
     * Called once per visible child. With a drawable it sets the bounds and draws it; with a
     * colour it fills the rectangle.
     */
    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (mDivider != null) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        if (mPaint != null) {
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
