/*
 * Shows a confirmation dialog that the user can confirm only after ticking a checkbox, and that
 * links to a payment-risk web page. The checkbox state lives in one static flag shared by every
 * dialog this class shows. Each call resets the flag, the checkbox listener updates it, and the
 * confirm button reads it before it dismisses the dialog and calls the DialogCallBack. The cancel
 * button and the link both close the dialog without calling the callback.
 */
package com.valsalio.didi.main.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.ServiceAgreementHelper;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.SpannableUtil;

public class AssetsTipsDialog {
    /**
     * This is static, so one flag serves every dialog this class shows. It holds true only while
     * the currently shown checkbox is ticked.
     */
    private static boolean isChecked = false;
    //通用确认弹窗
    public static void showGeneralDialog(Activity activity, String titile, String info, String btnstr, DialogCallBack callBack) {
        // The flag is reset on each show so that a previous dialog closed while ticked cannot let
        // this new dialog confirm without a tick.
        isChecked = false;
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        View mUpdateDialogView = mLayoutInflater.inflate(R.layout.dialog_assets_out_address_tips, null);
        AlertDialog mCommonDialog = new AlertDialog.Builder(activity).create();
        mCommonDialog.setCancelable(false);
        mCommonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        mCommonDialog.setCancelable(false);
        TextView tv_title = mUpdateDialogView.findViewById(com.didi.message.R.id.tv_title);
        TextView tv_info = mUpdateDialogView.findViewById(com.didi.message.R.id.tv_info);
        TextView tv_assets_tips = mUpdateDialogView.findViewById(R.id.tv_assets_tips);
        CheckBox cb_check = mUpdateDialogView.findViewById(R.id.cb_check);
        Button btn_sure = mUpdateDialogView.findViewById(com.didi.message.R.id.btn_sure);

        // The tips line is built from two localized strings, styled with the two given colors by
        // SpannableUtil.
        tv_assets_tips.setText(SpannableUtil.Companion.setTextSpannable(activity.getApplicationContext(),
                SpannableUtil.Companion.getLocalString(activity.getApplicationContext(), R.string.wallet_send_0058),
                SpannableUtil.Companion.getLocalString(activity.getApplicationContext(), R.string.wallet_send_0027),
                R.color.color_333333,
                R.color.color_2E53E9
        ));
        // Tapping the tips text opens the risk notice in MyWebViewActivity and closes the dialog
        // without running the callback.
        tv_assets_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,MyWebViewActivity.class);
                // A true theme flag maps to "day" and false to "night". With true, the URL ends in
                // "&language=" + the header language + "&colorMode=day".
                String myTheme = SpUtil.getTheme() ? "day" : "night";
                intent.putExtra("url", ServiceAgreementHelper.Companion.getPaymentRiskNotificationUrl() + "&language=" + AppLanguageUtils.getHttpHeardLanguage() + "&colorMode=" + myTheme);
                activity.startActivity(intent);
                mCommonDialog.dismiss();
            }
        });
        // This only swaps the confirm button's background, blue when ticked and gray when not. The
        // button stays clickable, and the isChecked test in its listener is what blocks
        // confirmation.
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isch) {
                isChecked = isch;
                if (isch){
                    btn_sure.setBackgroundResource(R.drawable.bg_solid_blue_5dp);
                }else {
                    btn_sure.setBackgroundResource(R.drawable.bg_solid_gray_5dp);
                }
            }
        });
        mUpdateDialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the box is unticked, a tap on confirm does nothing and the dialog stays
                // open.
                if (isChecked) {
                    mCommonDialog.dismiss();
                    callBack.confirm();
                    // The flag is cleared after confirming so the shared state does not carry over
                    // into the next dialog.
                    isChecked = false;
                }
            }
        });

        mCommonDialog.setView(mUpdateDialogView);
        mCommonDialog.show();
    }
}
