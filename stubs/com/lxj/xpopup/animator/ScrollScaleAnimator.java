// Stand-in for XPopup 2.x animator.ScrollScaleAnimator (not served here): the content grows from the edge the
// PopupAnimation names while fading in, and shrinks back on dismiss.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class ScrollScaleAnimator extends PopupAnimator {
    public ScrollScaleAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    private void applyPivot() {
        int w = targetView.getMeasuredWidth();
        int h = targetView.getMeasuredHeight();
        PopupAnimation a = popupAnimation == null ? PopupAnimation.TranslateFromTop : popupAnimation;
        switch (a) {
            case TranslateFromBottom: targetView.setPivotX(w / 2f); targetView.setPivotY(h); break;
            case TranslateFromLeft: targetView.setPivotX(0); targetView.setPivotY(h / 2f); break;
            case TranslateFromRight: targetView.setPivotX(w); targetView.setPivotY(h / 2f); break;
            default: targetView.setPivotX(w / 2f); targetView.setPivotY(0);
        }
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleX(0f);
        targetView.setScaleY(0f);
        targetView.post(this::applyPivot);
    }

    @Override
    public void animateShow() {
        targetView.post(() -> {
            applyPivot();
            targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(getDuration()).start();
        });
    }

    @Override
    public void animateDismiss() {
        targetView.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(getDuration()).start();
    }
}
