// Stand-in for FlycoDialog 1.3 widget.popup.BubblePopup (not served here): shows a view in a rounded, coloured
// bubble next to an anchor view (below it for Gravity.BOTTOM, above it for Gravity.TOP).
package com.flyco.dialog.widget.popup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BubblePopup {
    private final Context context;
    private final View content;
    private View anchor;
    private int gravity = Gravity.BOTTOM;
    private int color = 0xFFFFFFFF;
    private PopupWindow window;

    public BubblePopup(Context context, View wrappedView) {
        this.context = context;
        this.content = wrappedView;
    }

    public BubblePopup anchorView(View anchorView) {
        this.anchor = anchorView;
        return this;
    }

    public BubblePopup gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BubblePopup bubbleColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * No pointer triangle is drawn toward the anchor here, unlike FlycoDialog's BubblePopup, whose
     * bubble points at its anchor view.
     */
    public void show() {
        if (anchor == null) return;
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(5 * density);
        FrameLayout bubble = new FrameLayout(context);
        int pad = (int) (8 * density);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackground(bg);
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        bubble.addView(content);
        window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        if (gravity == Gravity.TOP) {
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.showAsDropDown(anchor, 0, -(anchor.getHeight() + bubble.getMeasuredHeight()));
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing()) window.dismiss();
    }
}
