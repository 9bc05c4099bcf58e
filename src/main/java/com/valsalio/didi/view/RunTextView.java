/*
 * playNumber parses the text as a BigDecimal and drives a one-second decelerating ValueAnimator.
 * Each update writes target × fraction, truncated to the target's scale, into the text. The
 * animator field lets a new call or detaching from the window cancel a running count.
 */
package com.valsalio.didi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * TextView that counts a number up from zero to its value ("rolling" amount display), keeping
 * the value's number of decimals.
 */
public class RunTextView extends AppCompatTextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Animates the text from 0 to number; text that is not a number is shown as it is. */
    public void playNumber(String number) {
        if (animator != null) {
            // Cancelling first stops an older count from overwriting the new value.
            animator.cancel();
        }
        final BigDecimal target;
        try {
            target = new BigDecimal(number.trim());
        } catch (Exception e) {
            setText(number);
            return;
        }
        // Values with a negative scale, such as 1E+3, show no decimals. For example, 12.50 keeps
        // two places, so at fraction 0.5 the text reads 6.25.
        final int scale = Math.max(0, target.scale());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            BigDecimal value = target.multiply(BigDecimal.valueOf(fraction)).setScale(scale, RoundingMode.DOWN);
            // The last frame shows the target itself, truncated only to its own scale, rather than
            // a product with a float fraction.
            setText(fraction >= 1f ? target.setScale(scale, RoundingMode.DOWN).toPlainString() : value.toPlainString());
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
