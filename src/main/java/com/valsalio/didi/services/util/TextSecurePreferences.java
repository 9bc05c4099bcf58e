/*
 * Static getters and setters over one private SharedPreferences file, opened through the
 * application context on every call. Setters use apply, so the value is visible to reads in this
 * process at once and reaches disk in the background. Defaults are 0 for the registration id and
 * rotation time, and false for both flags. The generic int and string accessors use the same file,
 * so their keys must not collide with the fixed keys here.
 */
package com.valsalio.didi.services.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Signal registration state of this install, kept in its own preferences file.
 */
public final class TextSecurePreferences {

    private static final String PREFERENCES_NAME = "SecureSMS-Preferences";

    private static final String LOCAL_REGISTRATION_ID_PREF = "pref_local_registration_id";
    private static final String SIGNED_PREKEY_REGISTERED_PREF = "pref_signed_prekey_registered";
    private static final String PUSH_REGISTERED_PREF = "pref_gcm_registered";
    private static final String SIGNED_PREKEY_ROTATION_TIME_PREF = "pref_signed_pre_key_rotation_time";

    private TextSecurePreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whatever Context is passed in.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getLocalRegistrationId(Context context) {
        // A result of 0 cannot tell "never stored" apart from a stored 0.
        return prefs(context).getInt(LOCAL_REGISTRATION_ID_PREF, 0);
    }

    public static void setLocalRegistrationId(Context context, int registrationId) {
        prefs(context).edit().putInt(LOCAL_REGISTRATION_ID_PREF, registrationId).apply();
    }

    public static boolean isSignedPreKeyRegistered(Context context) {
        return prefs(context).getBoolean(SIGNED_PREKEY_REGISTERED_PREF, false);
    }

    public static void setSignedPreKeyRegistered(Context context, boolean value) {
        prefs(context).edit().putBoolean(SIGNED_PREKEY_REGISTERED_PREF, value).apply();
    }

    public static boolean isPushRegistered(Context context) {
        return prefs(context).getBoolean(PUSH_REGISTERED_PREF, false);
    }

    public static void setPushRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean(PUSH_REGISTERED_PREF, registered).apply();
    }

    public static long getSignedPreKeyRotationTime(Context context) {
        // 0 when no rotation time has been stored.
        return prefs(context).getLong(SIGNED_PREKEY_ROTATION_TIME_PREF, 0L);
    }

    public static void setSignedPreKeyRotationTime(Context context, long value) {
        prefs(context).edit().putLong(SIGNED_PREKEY_ROTATION_TIME_PREF, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Removes every key in this file, including those written through the generic setters; other
     * preference files are untouched.
     */
    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
