package com.valsalio.didi.view.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    /**
     * Set outer layout
     */
    FloatingView customView(int id);

    /**
     * Set icon
     */
    FloatingView icon(int resId);

    /**
     * Set layout params
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * Set float click and remove callback
     */
    FloatingView listener(MagnetViewListener listener);

    /**
     * Add float to target activity
     */
    FloatingView add();

    FloatingView attach(FrameLayout frameLayout);

    FloatingView detach(FrameLayout frameLayout);

    FloatingView attach(Activity activity);

    FloatingView detach(Activity activity);

    /**
     * Remove float
     */
    FloatingView remove();

    /**
     * Get float view
     */
    FloatingMagnetView getView();
}
