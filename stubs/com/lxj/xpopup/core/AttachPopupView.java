// Stand-in for XPopup 2.x core.AttachPopupView (not served here): a popup whose content hangs from the top of the window, without a shadow.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;


public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected boolean hasShadowBg() {
        return false;
    }
}
