package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/** Plain confirm dialogs with a title, a message and one or two buttons. */
public class DialogUtil {

    /** Button callbacks; the argument is the dialog's input for input dialogs, otherwise null. */
    public interface OnBtnListener {
        void onBtnConfirm(Object obj);

        default void onBtnCancel(Object obj) {
        }
    }

    /**
     * Shows a message dialog. cancelText empty gives a single confirm button. cancelable lets the
     * back key close it, touchOutsideCancel a touch outside.
     */
    public static AlertDialog showDialog(Context context, String title, String content, boolean cancelable,
                                         String cancelText, String confirmText, boolean touchOutsideCancel,
                                         OnBtnListener listener) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onBtnConfirm(null);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBtnCancel(null);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(touchOutsideCancel);
        dialog.show();
        return dialog;
    }

    /** Asks for a six-digit code (an invite code); confirm hands the typed code as a String. */
    public static AlertDialog showDialogSixNumber(Context context, String title, OnBtnListener listener) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onBtnConfirm(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onBtnCancel(input.getText().toString().trim());
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
