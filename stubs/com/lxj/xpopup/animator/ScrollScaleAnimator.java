// Stand-in for XPopup 2.x animator.ScrollScaleAnimator (not served here): the content grows from its top edge
// (TranslateFromTop, the only motion callers ask for) while fading in, and shrinks back on dismiss.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class ScrollScaleAnimator extends PopupAnimator {
    public ScrollScaleAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    private void applyPivot() {
        targetView.setPivotX(targetView.getMeasuredWidth() / 2f);
        targetView.setPivotY(0);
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
