/*
 * A popup holding one image pinned to the bottom centre of a FrameLayout. show sizes the popup to
 * the image height plus 60dp of travel, places its bottom on the anchor's top edge, then runs the
 * upward move and the fade together for 800 ms and dismisses at the end. The popup is neither
 * focusable nor touchable, so taps reach the views below it.
 */
package com.valsalio.didi.view.likeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * "Like" feedback: a popup showing an image above the tapped view that floats upwards and fades out.
 */
public class GoodView extends PopupWindow {
    private static final int DISTANCE_DP = 60;
    private static final long DURATION = 800;

    private final Context context;
    private final ImageView imageView;
    private final FrameLayout container;
    private AnimatorSet animatorSet;

    public GoodView(Context context) {
        super(context);
        this.context = context;
        container = new FrameLayout(context);
        imageView = new ImageView(context);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        // Lets the popup be placed partly outside the screen instead of being pushed back inside.
        setClippingEnabled(false);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /** Shows the image over the anchor view and starts the float-and-fade animation. */
    public void show(View anchor) {
        // Without a window token the anchor is not in a window and the popup cannot be shown, so
        // the call does nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Dismissing before cancelling means the old animator's end callback, which cancel runs,
        // finds the popup not showing and does nothing more.
        if (isShowing()) {
            dismiss();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        float density = context.getResources().getDisplayMetrics().density;
        int distance = (int) (DISTANCE_DP * density);
        Drawable drawable = imageView.getDrawable();
        // Falls back to the anchor's size when there is no drawable or it has no intrinsic size.
        int imageW = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : anchor.getWidth();
        int imageH = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : anchor.getHeight();
        int width = Math.max(imageW, anchor.getWidth());
        int height = imageH + distance;
        setWidth(width);
        setHeight(height);
        // Resets the offsets left by the last run so the image starts at full opacity at the
        // bottom.
        imageView.setTranslationY(0);
        imageView.setAlpha(1f);
        // Centres the popup on the anchor: a 100 px anchor with a 160 px image gives width 160 and
        // offsetX -30. showAsDropDown puts the top at the anchor's bottom, so with a 100 px anchor
        // and a 250 px popup, offsetY -350 puts the popup's bottom at the anchor's top.
        int offsetX = (anchor.getWidth() - width) / 2;
        int offsetY = -anchor.getHeight() - height;
        showAsDropDown(anchor, offsetX, offsetY);

        ObjectAnimator up = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0, -distance);
        ObjectAnimator fade = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(up, fade);
        animatorSet.setDuration(DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        animatorSet.start();
    }
}
