// Stand-in for XPopup 2.x core.BottomPopupView (not served here): a popup whose content sits at the bottom of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;


public abstract class BottomPopupView extends BasePopupView {
    /** The overlay that holds the content: a tap on it outside the content is its click. */
    protected final FrameLayout bottomPopupContainer = this;

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean hasShadowBg() {
        return true;
    }
}
