// Stand-in for SuperTextView's utils.LogUtils (not served here): writes debug and error lines to logcat.
package com.coorchice.library.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "SuperTextView";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
