package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shimmer ("lightning") sweep used over avatars of VIP users; the drawing lives in LightningSweepView.
 */
public class LightningView extends LightningSweepView {
    public LightningView(Context context) {
        super(context);
    }

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Wrapping, it has no content of its own, so it takes its minimum size, not all the room it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
