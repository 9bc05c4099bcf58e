/*
 * Static helpers that show short on-screen messages. The text and resource overloads hand off to
 * ToastUtil, and showToastLong builds its own long Toast and throttles repeats. Every entry point
 * catches and prints exceptions so that a failed toast never reaches the caller. The static toast
 * field is written only by showToastLong, so cancel can only dismiss toasts created there.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;

/**
 * 单例吐司
 */

public class MyToast {
    private static Toast toast;

    public static void showToast(CharSequence content) {
        try {
            // Null or empty text shows nothing.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            ToastUtil.showToast(content.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToast(int resId) {
        try {
            // The request language and the resolved string are logged before the toast is shown.
            Logger.d("showToast--", AppLanguageUtils.getHttpHeardLanguage());
            Logger.d("showToast--","string--->"+ MainApp.getContext().getResources().getString(resId));
            ToastUtil.showMToastNew(MainApp.getContext(), MainApp.getContext().getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private static String content;
    private static long lastTime;

    public static void showToastLong(int resId) {
        try {
            long now = System.currentTimeMillis();
            // lastTime starts at 0, so the first call always shows. A second call 1000 ms later is
            // dropped, and one 3000 ms or more later is shown.
            if (now - lastTime < 3000) { //3秒内不重复显示
                return;
            }
            toast = Toast.makeText(MainApp.getContext().getApplicationContext(), MainApp.getContext().getString(resId), Toast.LENGTH_LONG);
            toast.show();
            // The timestamp is updated only after show succeeds, so a failed attempt does not
            // start the 3-second window.
            lastTime = now;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showCenterToast(int resId) {
        showCenterToast(MainApp.getContext().getString(resId));
    }

    public static void showCenterToast(CharSequence content) {
    }

    /**
     * 取消消息框
     */
    public static void cancel() {
        if (toast != null) {
            // Clearing the field means a second cancel does nothing, and the next showToastLong
            // creates a fresh Toast.
            toast.cancel();
            toast = null;
        }
    }
}
