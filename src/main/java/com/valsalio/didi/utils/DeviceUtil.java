/*
 * Converts dp and sp to pixels with the given context's density. Screen size comes from the
 * MainApp context. Build fields are read as they stand. getUniquePsuedoID hashes build-field
 * lengths together with the Android id.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.app.MainApp;

import java.util.UUID;

/** Screen sizes, unit conversion and the device description sent to the server. */
public class DeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        return sp2px(context, (float) spValue);
    }

    public static int getScreenWidth() {
        return MainApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MainApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A stable id of this device: a UUID derived from the build fields and the Android id. The
     * caller's tag only goes to the log.
     */
    public static String getUniquePsuedoID(String tag) {
        // "35" followed by six digits, each the length of one build field mod 10; a 12-letter
        // brand adds "2".
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Settings.Secure.getString(MainApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an Android id, the fixed text "serial" stands in, so the result then depends on
        // the build fields alone.
        if (TextUtils.isEmpty(serial)) {
            serial = "serial";
        }
        // The two String hash codes become the upper and lower 64-bit halves of the UUID.
        String id = new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        Log.d("DeviceUtil", tag + " uniqueId=" + id);
        return id;
    }
}
