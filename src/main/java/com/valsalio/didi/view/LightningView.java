package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shimmer ("lightning") sweep used over avatars of VIP users; the drawing lives in LightningView2.
 */
public class LightningView extends LightningView2 {
    public LightningView(Context context) {
        super(context);
    }

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
