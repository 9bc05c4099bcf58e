package com.valsalio.didi.view.markdown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Markdown message text used in merged-forward records; it renders like MarkDownTextView.
 */
public class MarkDownTextView2 extends MarkDownTextView {
    public MarkDownTextView2(Context context) {
        super(context);
    }

    public MarkDownTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkDownTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
