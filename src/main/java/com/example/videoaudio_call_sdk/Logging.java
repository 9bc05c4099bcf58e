/*
 * Thin wrapper over android.util.Log for the SDK. Verbose and debug lines go to logcat alone.
 * Info, warning and error lines also go to the app's event listener through onLog, when one is
 * set. Messages pass through String.valueOf before reaching logcat, so a null message is written
 * as the text null.
 */
package com.example.videoaudio_call_sdk;

import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.ViewListener;

/**
 * Logging of the call SDK: to logcat, and to the app through its event listener.
 */
public class Logging {

    public static class Log {

        private Log() {
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }

        public static void d(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public static void i(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
            toApp(tag, msg);
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, String.valueOf(msg));
            toApp(tag, msg);
        }

        public static void w(String tag, String msg, Throwable t) {
            android.util.Log.w(tag, String.valueOf(msg), t);
            // The listener gets the throwable's toString appended, not its stack trace; logcat
            // receives the throwable itself.
            toApp(tag, msg + ": " + t);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
            toApp(tag, msg);
        }

        public static void e(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, String.valueOf(msg), t);
            toApp(tag, msg + ": " + t);
        }

        private static void toApp(String tag, String msg) {
            // Read once into a local so a listener cleared by another thread between the null
            // check and the call does not cause a NullPointerException.
            ViewListener.IEventListener listener = VoiceCallManager.iEventListener;
            if (listener != null) {
                // An exception thrown by the app's listener is swallowed here and does not reach
                // the SDK code that logged.
                try {
                    listener.onLog(tag, msg);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
