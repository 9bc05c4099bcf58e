/*
 * Shows short, centered toasts with a custom layout through one shared instance. The Toast and its
 * views are inflated on the first showToast call and reused after that. cancelToast drops them, so
 * the next call inflates them again from that call's context.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.SpUtil;

/**
 * 更改此弹窗布局，请查看toast_dialog_layout.xml布局，在里面修改
 *
 */
public class MTextToast {

    private Toast mToast;
    private TextView mTvToast;
    private LinearLayout toastBackgroundView;
    private static MTextToast instance;

    public static synchronized MTextToast getInstance() {
        if (instance == null) {
            instance = new MTextToast();
        }
        return instance;
    }

    /**
     * 显示文本
     *
     * @param strResId 文本ID，为-1时显示backString
     */
    public void showToast(Context context, CharSequence backString, int strResId) {
        // Only the context of the call that builds the toast is used to inflate the reused view.
        if (mToast == null) {
            mToast = new Toast(context);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
            View mToastView = LayoutInflater.from(context).inflate(R.layout.toast_dialog_layout, null);
            toastBackgroundView = (LinearLayout) mToastView.findViewById(R.id.toastBackgroundView);
            mTvToast = (TextView) mToastView.findViewById(R.id.tvShowToast);
            mToast.setView(mToastView);
        }
        int resId;
        // The theme is read on every call, so a theme change affects the next toast even though
        // the views are reused.
        if (SpUtil.getTheme()){
            resId = R.color.white;
        }else {
            resId = R.color.black_333333;
        }
        mTvToast.setTextColor(context.getResources().getColor(resId));
        int bg;
        if (SpUtil.getTheme()){
            bg = R.drawable.toast_bg_white;
        }else {
            bg= R.drawable.toast_bg;
        }
        toastBackgroundView.setBackgroundResource(bg);
        if (strResId != -1) {
            mTvToast.setText(strResId);
        } else {
            mTvToast.setText(backString);
        }
        mToast.show();
    }

    /**
     * 取消toast显示
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Clearing the toast and text view forces the next showToast to rebuild both.
            mToast = null;
            mTvToast = null;
        }
    }

}
