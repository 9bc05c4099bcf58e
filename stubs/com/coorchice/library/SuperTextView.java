// Stand-in for SuperTextView (com.coorchice.library.SuperTextView, not served here): used as a plain TextView.
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;

public class SuperTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
