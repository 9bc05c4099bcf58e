// Stand-in for XPopup 2.x animator.EmptyAnimator (not served here): shows and hides the content at once.
package com.lxj.xpopup.animator;

import android.view.View;

public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator(View target) {
        super(target);
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        targetView.setAlpha(1f);
    }

    @Override
    public void animateDismiss() {
        targetView.setAlpha(0f);
    }

    @Override
    public int getDuration() {
        return 0;
    }
}
