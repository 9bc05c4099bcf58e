// Part of the Skeleton 1.1 stand-in (not served here): tints a placeholder view and pulses it while shown.
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

final class ShimmerSupport {
    private ShimmerSupport() {
    }

    static ObjectAnimator start(View view, int color, int duration) {
        if (color != 0) {
            Drawable bg = view.getBackground();
            if (bg != null) bg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        ObjectAnimator a = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.5f);
        a.setDuration(Math.max(duration, 1));
        a.setRepeatMode(ValueAnimator.REVERSE);
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.start();
        return a;
    }
}
