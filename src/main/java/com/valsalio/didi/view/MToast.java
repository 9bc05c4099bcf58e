/*
 * Builds, but does not show, a Toast whose view is inflated from a chosen layout. Theme, text,
 * icon and corner radius are then applied to whatever views that layout happens to contain. The
 * caller gets the Toast back and must call show itself.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.SpUtil;

/**
 * Toasts with a custom layout (MToastConfig): the message goes into tvShowToast (or the layout's
 * first TextView), the icon into its first ImageView, and the background (toastBackgroundView or
 * the root) follows the day/night theme.
 */
public class MToast {

    /**
     * Always uses the short duration.
     */
    public static Toast makeTextShort(Context context, CharSequence msg, MToastConfig config) {
        return makeText(context, msg, config, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT or LENGTH_LONG; any other value means short. */
    public static Toast makeTextShort(Context context, CharSequence msg, MToastConfig config, int duration) {
        return makeText(context, msg, config, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static Toast makeText(Context context, CharSequence msg, MToastConfig config, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // A missing config or a layout of 0 falls back to the default toast layout.
        int layout = config != null && config.toastLayout != 0 ? config.toastLayout : R.layout.toast_dialog_layout;
        View view = LayoutInflater.from(context).inflate(layout, null);
        // True picks the white background and dark text, and false picks the other background with
        // white text.
        boolean day = SpUtil.getTheme();

        View background = view.findViewById(R.id.toastBackgroundView);
        if (background == null) {
            background = view;
        }
        background.setBackgroundResource(day ? R.drawable.toast_bg_white : R.drawable.toast_bg);
        // The builder's default of -1 keeps the drawable's own corners, while 0 makes them square.
        if (config != null && config.backgroundCornerRadius >= 0) {
            Drawable bg = background.getBackground();
            if (bg instanceof GradientDrawable) {
                // mutate gives this view its own drawable state, so changing the radius does not
                // also reshape other views using the same resource. For example, 8 dp at density 3
                // gives a 24 px radius.
                GradientDrawable rounded = (GradientDrawable) bg.mutate();
                rounded.setCornerRadius(config.backgroundCornerRadius * context.getResources().getDisplayMetrics().density);
            }
        }

        View textView = view.findViewById(R.id.tvShowToast);
        // Covers both a layout without that id and an id that belongs to a view that is not a
        // TextView.
        if (!(textView instanceof TextView)) {
            textView = findFirst(view, TextView.class);
        }
        if (textView != null) {
            ((TextView) textView).setText(msg);
            ((TextView) textView).setTextColor(context.getResources().getColor(day ? R.color.black_333333 : R.color.white));
        }
        // With no icon in the config, the layout's first ImageView is hidden rather than left
        // showing its default image.
        ImageView icon = findFirst(view, ImageView.class);
        if (icon != null) {
            if (config != null && config.toastIcon != null) {
                icon.setImageDrawable(config.toastIcon);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        toast.setView(view);
        return toast;
    }

    /**
     * Depth-first, pre-order search that returns the view itself when it matches, otherwise the
     * first match among its descendants in child order, or null if there is none.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
