package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat bubble text; colours follow the VIP type as in BubbleTextView_NewText.
 */
public class BubbleTextView extends BubbleTextView_NewText {
    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
