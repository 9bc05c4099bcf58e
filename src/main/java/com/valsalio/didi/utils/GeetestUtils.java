package com.valsalio.didi.utils;

import android.app.Activity;
import android.content.Context;

import com.valsalio.didi.utils.gt3.GT3GeetestHelper;

/** Runs the Geetest captcha for an account before a verification code is requested. */
public class GeetestUtils {

    public interface CallBackListener {
        void onBackString(String challenge, String seccode, String validate);
    }

    /** Shows the captcha; a passed check hands its three fields to the listener. */
    public static void customVerity(Context context, String account, CallBackListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        GT3GeetestHelper.Companion.get((Activity) context)
                .setUserAccount(account == null ? "" : account)
                .setGT3ResultCallBack((challenge, seccode, validate) -> {
                    if (listener != null) {
                        listener.onBackString(challenge, seccode, validate);
                    }
                })
                .show();
    }
}
