/*
 * Builds a centred confirm dialog entirely in code: a white rounded card with an optional title, a
 * message, a divider line and a row of equal-width buttons. The cancel button appears on the left
 * only when requested. The private constructor does all layout and window sizing. The static
 * showConfirmDialog overloads fill in defaults and pass through show(), which does not show the
 * dialog when its Activity is finishing or destroyed. Each button dismisses the dialog before
 * calling the listener with true or false.
 */
package com.valsalio.didi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * Centred confirm dialog: optional title, a message, a confirm button and optionally a cancel
 * button. The listener hears true for confirm and false for cancel.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Told which button closed the dialog; back-key or outside-touch dismissal does not call it.
     */
    public interface OnClickListener {
        void onClick(boolean isConfirm);
    }

    private ConfirmDialog(Context context, String title, String message, String confirmText,
                          boolean showCancel, boolean cancelable, OnClickListener listener) {
        super(context, R.style.DialogTheme);
        // Sizes below are dp converted by density: at density 2, pad is 40px and buttons are 96px
        // high.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded corners show because the window background is made transparent further down.
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        // With an empty title no title view is added, and the message's own top padding opens the
        // card.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvTitle.setPadding(pad, pad, pad, 0);
            root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.parseColor("#333333"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setPadding(pad, pad, pad, pad);
        root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is 1px rather than dp, so it stays a hairline at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int btnHeight = (int) (48 * density);
        if (showCancel) {
            TextView cancel = button(context.getString(android.R.string.cancel), Color.parseColor("#999999"));
            cancel.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(false);
                }
            });
            // Width 0 with weight 1 splits the row equally; with cancel shown, each button takes
            // half of the row minus the 1px divider.
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, btnHeight, 1));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An empty or null confirmText falls back to the platform OK string.
        TextView confirm = button(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                Color.parseColor("#447DF0"));
        confirm.setOnClickListener(v -> {
            // Dismiss runs first, so the dialog is already closing when the listener acts.
            dismiss();
            if (listener != null) {
                listener.onClick(true);
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, btnHeight, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight));

        setContentView(root);
        setCancelable(cancelable);
        // Back-key cancellation and outside-touch dismissal follow the same flag.
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the card's rounded corners show instead of
            // the window's own background.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Width is 80% of the screen width, so 1080px gives 864px; height wraps the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shared style for both buttons; only the text and colour differ.
     */
    private TextView button(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    private static ConfirmDialog show(ConfirmDialog dialog, Context context) {
        // A finishing or destroyed Activity cannot show a window, so the dialog is returned
        // unshown; callers always get a non-null dialog, and isShowing() tells the two cases
        // apart.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return dialog;
        }
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog showConfirmDialog(Context context, String title, String message,
                                                  boolean showCancel, OnClickListener listener) {
        // Defaults are a null confirmText, which shows OK, and cancelable set to true.
        return show(new ConfirmDialog(context, title, message, null, showCancel, true, listener), context);
    }

    public static ConfirmDialog showConfirmDialog(Context context, String title, String message,
                                                  boolean showCancel, boolean cancelable, OnClickListener listener) {
        // Same as above, but the caller chooses whether back key and outside touch can close it.
        return show(new ConfirmDialog(context, title, message, null, showCancel, cancelable, listener), context);
    }

    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                                  boolean showCancel, OnClickListener listener) {
        // Custom confirm label; cancelable stays true.
        return show(new ConfirmDialog(context, title, message, confirmText, showCancel, true, listener), context);
    }

    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                                  boolean showCancel, boolean cancelable, OnClickListener listener) {
        // The full form; every other overload ends in the same constructor and show() path.
        return show(new ConfirmDialog(context, title, message, confirmText, showCancel, cancelable, listener), context);
    }
}
