/*
 * Static wrappers over android.util.Log. Each message goes through String.valueOf, so a null
 * message is logged as the text "null" instead of being passed on as null; tag builds a tag for
 * each class from its simple name.
 */
package com.valsalio.didi.services.logging;

/**
 * Logging front of the signal services; forwards to android.util.Log.
 */
public final class Log {

    private static final int MAX_TAG_LENGTH = 23;

    private Log() {
    }

    public static String tag(Class<?> clazz) {
        String simpleName = clazz.getSimpleName();
        // A simple name longer than 23 characters keeps only its first 23. A 30-character name
        // keeps the characters at indexes 0 to 22.
        if (simpleName.length() > MAX_TAG_LENGTH) {
            return simpleName.substring(0, MAX_TAG_LENGTH);
        }
        return simpleName;
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable t) {
        android.util.Log.d(tag, String.valueOf(message), t);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    /**
     * No message text here; only the throwable is logged.
     */
    public static void w(String tag, Throwable t) {
        android.util.Log.w(tag, t);
    }

    public static void w(String tag, String message, Throwable t) {
        android.util.Log.w(tag, String.valueOf(message), t);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }
}
