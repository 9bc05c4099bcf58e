// Stand-in for SmartRefreshLayout 1.1 internal.InternalClassics (not served here): the spinner and text line that
// ClassicsHeader and ClassicsFooter show.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Only a small progress bar and one text line; the library's classic header and footer also show
 * an arrow that turns while pulling.
 */
public abstract class InternalClassics extends LinearLayout {
    private final ProgressBar progress;
    private final TextView title;

    protected InternalClassics(Context context, AttributeSet attrs, String idleText) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        title = new TextView(context);
        title.setPadding(pad, 0, 0, 0);
        title.setText(idleText);
        addView(progress);
        addView(title);
        progress.setVisibility(GONE);
    }

    public View getView() {
        return this;
    }

    /** Shows the spinner while busy, and the text. */
    protected void show(boolean busy, String text) {
        progress.setVisibility(busy ? VISIBLE : GONE);
        title.setText(text);
    }
}
