/*
 * Builds modal dialogs from one shared layout, inflated fresh on every call. showDialog fills in
 * the title, text and button labels and forwards button taps to an OnBtnListener.
 * showDialogSixNumber hides the text, shows a password field and passes the entry on only when it
 * is exactly six characters long. Both variants block cancelling, show the dialog and then call
 * setWindow, which stretches it to full width with horizontal padding.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.view.PasswordInputView;

public class NotDialogUtil {

    /**
     * cancelStr and confirmStr must be non-null, since equals is called on them, and an empty
     * string keeps the layout's default button text. btnListener must be non-null because both
     * buttons call it.
     */
    public static void showDialog(Context context, String title, String remind, boolean isCenterGravity, String cancelStr, String confirmStr, boolean isHideCancel, OnBtnListener btnListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyleTransparent);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog, null);
        dialog.setContentView(view);

        TextView tvTitle = view.findViewById(com.didi.message.R.id.tv_title);
        TextView tvContent = view.findViewById(com.didi.message.R.id.tv_content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(com.didi.message.R.id.btn_confirm);

        tvTitle.setText(title);
        tvContent.setText(remind);
        if (isCenterGravity)
            tvContent.setGravity(Gravity.CENTER);
        if (!cancelStr.equals(""))
            btnCancel.setText(cancelStr);
        if (!confirmStr.equals(""))
            btnConfirm.setText(confirmStr);
        if (isHideCancel)
            btnCancel.setVisibility(View.GONE);

        // Cancel notifies the listener with null and then dismisses, but only while the dialog is
        // showing, so a tap after dismissal does nothing.
        btnCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                btnListener.onBtnCancel(null);
                dialog.dismiss();
            }
        });

        // Confirm only notifies the listener with null and leaves the dialog open.
        btnConfirm.setOnClickListener(v -> btnListener.onBtnConfirm(null));
        //设置对话框以外不消失
        dialog.setCancelable(false);
        dialog.show();

        // The window is adjusted after show, with 30 dp of padding on each side.
        setWindow(context, dialog, DeviceUtil.dip2px(context, 30));
    }

    public static void showDialogSixNumber(Context context, String title, OnBtnListener btnListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyleTransparent);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog, null);
        dialog.setContentView(view);

        TextView tvTitle = view.findViewById(com.didi.message.R.id.tv_title);
        TextView tvContent = view.findViewById(com.didi.message.R.id.tv_content);
        PasswordInputView passwordInput = view.findViewById(R.id.passwordInputView);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(com.didi.message.R.id.btn_confirm);

        tvTitle.setText(title);
        tvContent.setVisibility(View.GONE);
        passwordInput.setVisibility(View.VISIBLE);

        // Cancel here dismisses without calling the listener at all.
        btnCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        passwordInput.setOnCompleteListener(new PasswordInputView.OnCompleteListener() {
            @Override
            public void onComplete() {
            }
        });
        // The checks run in order: empty, shorter than 6, longer than 6. For example, "12345"
        // shows the too-short message and keeps the dialog open, while "123456" is passed to
        // onBtnConfirm and the dialog closes.
        btnConfirm.setOnClickListener(v -> {
            String inputContent = passwordInput.getText().toString();
            if (inputContent.isEmpty()) {
                ToastUtil.show(context, MainApp.getContext().getString(R.string.invite_code_no_empty));
                return;
            } else if (inputContent.length() < 6) {
                ToastUtil.show(context, MainApp.getContext().getString(R.string.chat_joincommunity_0013));
                return;
            } else if (inputContent.length() > 6) {
                ToastUtil.show(context, MainApp.getContext().getString(R.string.Universal_0237));
                return;
            } else {
                btnListener.onBtnConfirm(inputContent);
                dialog.dismiss();
            }
        });

        //设置对话框以外不消失
        dialog.setCancelable(false);
        dialog.show();

        // The six-digit dialog uses a narrower 15 dp side padding.
        setWindow(context, dialog, DeviceUtil.dip2px(context, 15));
    }

    /**
     * Width MATCH_PARENT combined with decor-view padding leaves a margin of marginHorizontal
     * pixels on both sides, and the caller converts from dp. The dialog must already be shown so
     * that its window exists and the layout takes effect.
     */
    private static void setWindow(Context context, Dialog dialog, int marginHorizontal) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View decorView = window.getDecorView();
        decorView.setPadding(marginHorizontal, 0, marginHorizontal, 0);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * data is null from showDialog's buttons. From showDialogSixNumber's confirm it is the entered
     * six-character string.
     */
    public interface OnBtnListener {
        void onBtnConfirm(Object data);

        void onBtnCancel(Object data);
    }

}
