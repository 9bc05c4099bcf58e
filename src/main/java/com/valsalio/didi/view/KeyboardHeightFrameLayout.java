/*
 * Panel that stands in for the soft keyboard: show sizes it to a given height and makes it
 * visible, and hide sets it to GONE. The immediate flag is accepted by both but does not change
 * what they do.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Panel container that takes the soft keyboard's place and height (see InputAwareLayout).
 */
public class KeyboardHeightFrameLayout extends FrameLayout implements InputAwareLayout.InputView {

    public KeyboardHeightFrameLayout(Context context) {
        super(context);
    }

    public KeyboardHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show(int height, boolean immediate) {
        // The height changes only when layout params exist, the height is positive and it differs
        // from the current one, so show(0) keeps the last height and an equal height skips a
        // relayout.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean immediate) {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
