/*
 * Stateless helpers that mostly reach the application context through MainApp.getContext(). The
 * build flavour checks compare the running package name with the ids in HttpUrl. Each of the three
 * double-click guards keeps its own static timestamp, so a tap accepted by one does not count
 * against the others. Maps are stored as JSON in a SharedPreferences file of their own. Version
 * and scale lookups fall back to defaults instead of throwing.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.http.HttpUrl;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * App-wide helpers: build flavour (told apart by the package name), version, clipboard, soft
 * keyboard, double-click guards, currency scales and small maps kept in SharedPreferences.
 */
public class MyAppUtil {

    /**
     * Name of the SharedPreferences file that only putHashMapData and getHashMapData read and
     * write.
     */
    private static final String MAP_PREFS = "hash_map_data";
    private static final int DEFAULT_SCALE = 8;
    /**
     * Time of the last click accepted by isDoubleClick. It starts at 0, so the first call is
     * always accepted.
     */
    private static long lastClickTime;
    private static long lastOneSecondClickTime;
    /**
     * Shared by every caller of isDoubleClickWithin whatever interval they pass. A click accepted
     * through a 300 ms check still blocks a 2000 ms check made 500 ms later.
     */
    private static long lastIntervalClickTime;

    private static String packageName() {
        return MainApp.getContext().getPackageName();
    }

    public static boolean isPrdReleaseApk() {
        return HttpUrl.APPLICATION_ID_PRD.equals(packageName());
    }

    public static boolean isUatApk() {
        return HttpUrl.APPLICATION_ID_UAT.equals(packageName());
    }

    public static boolean isDevApk() {
        return HttpUrl.APPLICATION_ID_DEV.equals(packageName());
    }

    public static boolean isZhReleaseApk() {
        return HttpUrl.APPLICATION_ID_ZH.equals(packageName());
    }

    /** The zh build is the one published under APPLICATION_ID_ZH. */
    public static boolean isNewZhApk() {
        return isZhReleaseApk();
    }

    /** Mainland environment: the zh build, where Google services are not used. */
    public static boolean isZhEnv() {
        return isZhReleaseApk();
    }

    /** Channel name of the zh build: "zh" plus its version name without dots. */
    public static String newZhApkVName() {
        // A version name of "2.1.0" gives "zh210"; an empty version name gives "zh".
        return "zh" + getVersionName(MainApp.getContext()).replace(".", "");
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P the long version code is read, and the (int) cast keeps only its low 32
        // bits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Missing package info and a null versionName both give "", never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure becomes null, which getVersionCode maps to 0 and getVersionName to
            // "".
            return null;
        }
    }

    /** "white" or "dark", the colour mode the web pages are opened with. */
    public static String getThemeString() {
        return SpUtil.getTheme() ? "white" : "dark";
    }

    /** Number of decimals for a currency; a missing or unreadable scale gives 8. */
    public static int getScale(String scale) {
        if (TextUtils.isEmpty(scale)) {
            return DEFAULT_SCALE;
        }
        try {
            // The text is parsed as a double and truncated, so "6.0" and "6.7" both give 6; "-2"
            // comes back as -2.
            return (int) Double.parseDouble(scale.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_SCALE;
        }
    }

    public static int getScale(Integer scale) {
        // A null Integer gives the default 8 instead of failing to unbox.
        return scale == null ? DEFAULT_SCALE : scale;
    }

    /** Copies the text to the clipboard; false when there is nothing to copy. */
    public static boolean copyContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) MainApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("label", content));
        return true;
    }

    /** Blocks the copy/paste menu and long press on a password field. */
    public static void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        // Turning off long click and selection removes the usual ways to start a text selection;
        // the callback below covers any selection that still starts.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from being created, so no
                // copy, cut or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** True when called again within 500 ms of the last accepted click. */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: a click accepted at t=1000 followed by a call at t=1400 returns true without
        // moving the timestamp, so taps are refused until t=1500.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Like isDoubleClick with its own clock and a one-second window. */
    public static boolean isDoubleClickWithinSecond() {
        long now = System.currentTimeMillis();
        if (now - lastOneSecondClickTime < 1000) {
            return true;
        }
        lastOneSecondClickTime = now;
        return false;
    }

    public static boolean isDoubleClickWithin(long intervalMillis) {
        long now = System.currentTimeMillis();
        // An interval of 0 or less never blocks unless the wall clock has been set back.
        if (now - lastIntervalClickTime < intervalMillis) {
            return true;
        }
        lastIntervalClickTime = now;
        return false;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so there is always a window token
        // to hide against.
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Opens the keyboard for whatever view has the focus. */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggling also hides a keyboard that is already showing; when it opens, SHOW_FORCED
            // keeps it up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showSoftInputFromWindow(Activity activity, View editText) {
        if (activity == null || editText == null) {
            return;
        }
        // The view is made focusable first, because requestFocus has no effect on a view that
        // cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void putHashMapData(Context context, String key, HashMap<String, String> map) {
        SharedPreferences sp = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
        // A null map is stored as "{}", so getHashMapData later returns an empty map.
        sp.edit().putString(key, new Gson().toJson(map == null ? new HashMap<>() : map)).apply();
    }

    /** The map saved under key, or an empty map. */
    public static HashMap<String, String> getHashMapData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(MAP_PREFS, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            // The TypeToken keeps the String-to-String type that HashMap.class would lose to
            // erasure. Gson returns null for the JSON text "null", which is handled on the next
            // line.
            HashMap<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text)
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", text.trim());
    }

    /** Digits only (no sign, no point). */
    public static boolean isNumeric(String text) {
        // Only ASCII 0-9 match, and the text is not trimmed, so " 12" fails.
        return !TextUtils.isEmpty(text) && Pattern.matches("[0-9]+", text);
    }

    /** Whether the text is a web address (http/https, a host with a dot, optional path). */
    public static boolean MatchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Pattern.compile("^(https?://)[\\w-]+(\\.[\\w-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?$",
                Pattern.CASE_INSENSITIVE).matcher(url.trim()).matches();
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettingsForApp(Context context) {
        Intent intent = new Intent();
        // From Android O the app's own notification page takes the package as an extra. Older
        // versions open the app details page, addressed by a package: Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
