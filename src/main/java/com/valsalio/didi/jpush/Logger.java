/*
 * Offers d, i, w, e and v methods taking a tag and a message; their bodies are empty, so every
 * call, including PushHelper's, is discarded.
 */
package com.valsalio.didi.jpush;

public class Logger {

    private static final boolean LOG_ENABLE = false;

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }



}
