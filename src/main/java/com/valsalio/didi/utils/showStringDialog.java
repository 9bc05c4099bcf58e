/*
 * Builds and shows a platform AlertDialog from a title, message and button texts, and returns it
 * so the caller can dismiss it later. The confirm button is always added. The cancel button is
 * added only when showCancel is set, and both buttons report through the same listener with true
 * or false. Title and message are set only when non-empty, and cancelable governs both back-key
 * and outside-touch dismissal.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A message dialog with a confirm button (confirmText, or OK when empty) and, when showCancel, a
 * cancel button. The listener gets true for confirm and false for cancel.
 */
public class showStringDialog {

    public interface OnResultListener {
        void onResult(boolean confirmed);
    }

    public static AlertDialog showStringDialog(Context context, String title, String confirmText, String message,
                                               boolean showCancel, boolean cancelable, OnResultListener listener) {
        // A finishing Activity cannot host a new window, so nothing is built and the caller gets
        // null instead of a dialog; callers must null-check the result.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                        (dialog, which) -> {
                            // The listener is optional; with null the button still closes the
                            // dialog, since AlertDialog buttons dismiss by default.
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Back-key or outside-touch dismissal runs neither button handler, so a listener may never
        // hear a result.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (listener != null) {
                    listener.onResult(false);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Builder.setCancelable covers the back key; outside touches are set on the created dialog
        // so both follow the same flag.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
