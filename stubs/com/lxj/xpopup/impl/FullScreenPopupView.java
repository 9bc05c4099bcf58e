// Stand-in for XPopup 2.x impl.FullScreenPopupView (not served here): a popup whose content fills the window.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.core.BasePopupView;

public abstract class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.FILL;
    }

    @Override
    protected boolean hasShadowBg() {
        return false;
    }
}
