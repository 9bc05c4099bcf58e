/*
 * Shows a modal confirmation dialog that puts the given money amount into a localized message. The
 * caller's DialogCallBack runs only after the single confirm button closes the dialog; there is no
 * other way to close it.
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

public class AssetsPayTipsDialog {
    //通用确认弹窗
    public static void showGeneralDialog(Activity activity, String money, String titile, DialogCallBack callBack) {
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        View mUpdateDialogView = mLayoutInflater.inflate(R.layout.dialog_assets_pay_tips, null);
        AlertDialog mCommonDialog = new AlertDialog.Builder(activity).create();
        mCommonDialog.setCancelable(false);
        // A ColorDrawable built with no argument has color 0, which is fully transparent, so only
        // the inflated layout's own background shows.
        mCommonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        mCommonDialog.setCancelable(false);
        TextView tv_info = mUpdateDialogView.findViewById(com.didi.message.R.id.tv_info);
        Button btn_sure = mUpdateDialogView.findViewById(com.didi.message.R.id.btn_sure);
        tv_info.setText(activity.getString(R.string.wallet_receive_0013,money));

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so any screen or dialog the
                // callback opens is not covered by this one.
                mCommonDialog.dismiss();
                callBack.confirm();
            }
        });

        mCommonDialog.setView(mUpdateDialogView);
        mCommonDialog.show();
    }
}
