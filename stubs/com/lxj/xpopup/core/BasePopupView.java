// Stand-in for XPopup 2.x core.BasePopupView (not served here): a full-window overlay added to the activity's
// decor view that holds the popup content inflated from getImplLayoutId(); show() / dismiss() add and remove it
// (with the popup animator), a touch outside the content or Back dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    private View contentView;
    private PopupAnimator animator;
    private boolean created;
    private boolean showing;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    protected abstract int getImplLayoutId();

    /** Where the content sits in the window. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    protected boolean hasShadowBg() {
        return true;
    }

    protected int getMaxWidth() {
        return 0;
    }

    /**
     * Null by default, which here shows the content at once without motion; XPopup then picks a
     * default animation from the popup type, such as sliding a bottom popup up.
     */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public View getPopupContentView() {
        return contentView;
    }

    public void setDismissOnTouchOutside(boolean value) {
        dismissOnTouchOutside = value;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = activityOf(getContext());
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(contentView.getLayoutParams());
            lp.gravity = getContentGravity();
            int max = getMaxWidth();
            if (max > 0 && (lp.width == LayoutParams.MATCH_PARENT || lp.width > max)) lp.width = max;
            addView(contentView, lp);
            created = true;
            onCreate();
        }
        // The shadow appears and goes at once here, while XPopup fades it in and out.
        setBackgroundColor(hasShadowBg() ? 0x7F000000 : 0);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        Runnable remove = () -> {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        };
        if (animator != null && animator.getDuration() > 0) {
            animator.animateDismiss();
            postDelayed(remove, animator.getDuration());
        } else {
            remove.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && contentView != null) {
            Rect r = new Rect();
            contentView.getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY())) {
                if (dismissOnTouchOutside) dismiss();
                // A tap outside the content is a click on the overlay (BottomPopupView's container).
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back always dismisses here; XPopup lets the builder's dismissOnBackPressed turn that
        // off.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
