/*
 * Shows a modal dialog with a caller-supplied title, message and confirm-button label. The cancel
 * button only closes it, while the confirm button closes it and then calls the DialogCallBack.
 */
package com.valsalio.didi.main.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsalio.didi.R;

public class OtcDialog {
    //通用确认弹窗
    public static void showGeneralDialog(Activity activity, String titile, String info, String btnstr, DialogCallBack callBack) {
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        View mUpdateDialogView = mLayoutInflater.inflate(R.layout.dialog_otc_go_fund_set, null);
        AlertDialog mCommonDialog = new AlertDialog.Builder(activity).create();
        // Because the dialog is not cancelable, back presses and outside taps leave it open, so
        // only the two buttons can close it.
        mCommonDialog.setCancelable(false);
        mCommonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        mCommonDialog.setCancelable(false);
        TextView tv_title = mUpdateDialogView.findViewById(com.didi.message.R.id.tv_title);
        TextView tv_info = mUpdateDialogView.findViewById(com.didi.message.R.id.tv_info);
        Button btn_sure = mUpdateDialogView.findViewById(com.didi.message.R.id.btn_sure);
        // The button label, title and message are all set from the arguments, so the same layout
        // serves different prompts.
        btn_sure.setText(btnstr);
        tv_title.setText(titile);
        tv_info.setText(info);
        mUpdateDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and never calls the callback.
                mCommonDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before confirm runs, so whatever the callback shows
                // appears on top of a closed dialog.
                mCommonDialog.dismiss();
                callBack.confirm();
            }
        });

        mCommonDialog.setView(mUpdateDialogView);
        mCommonDialog.show();
    }

}
