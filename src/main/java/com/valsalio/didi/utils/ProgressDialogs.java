/*
 * Loading dialog built by createDialog from the loading layout in the CustomDialog style, centered
 * and not dismissed by outside touches. createDialog stores its newest dialog in a static field,
 * and setTitle and setMessage act on and return that static instance rather than this, so they
 * apply to whichever dialog was created last. createDialog must be called before setMessage, which
 * sets the text of tv_load_dialog only if that view exists in the content.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.valsalio.didi.R;

public class ProgressDialogs extends Dialog {
    /**
     * Only the one-argument constructor assigns this field, and createDialog uses the two-argument
     * one.
     */
    private Context context = null;
    private static ProgressDialogs progressDialog = null;

    public ProgressDialogs(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressDialogs(Context context, int theme) {
        super(context, theme);
    }

    protected ProgressDialogs(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static ProgressDialogs createDialog(Context context) {
        progressDialog = new ProgressDialogs(context, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (progressDialog == null) {
            return;
        }
    }

    public ProgressDialogs setTitle(String strTitle) {
        return progressDialog;
    }

    public ProgressDialogs setMessage(String strMessage) {
        // findViewById looks inside the layout set by createDialog. A missing view is skipped
        // silently.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_load_dialog);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return progressDialog;
    }
}
