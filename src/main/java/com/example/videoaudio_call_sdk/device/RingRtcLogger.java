/*
 * Adapts ringrtc's logger to Logging.Log. Verbose, debug and info append the throwable's toString
 * to the message. Warnings and errors pass the throwable separately, so logcat keeps its stack
 * trace.
 */
package com.example.videoaudio_call_sdk.device;

import com.example.videoaudio_call_sdk.Logging;

import org.signal.ringrtc.Log;

/**
 * Routes ringrtc's log lines into the SDK's log.
 */
public class RingRtcLogger implements Log.Logger {

    @Override
    public void v(String tag, String message, Throwable t) {
        // With no throwable the message is passed on unchanged, with no trailing space.
        Logging.Log.v(tag, message + (t != null ? " " + t : ""));
    }

    @Override
    public void d(String tag, String message, Throwable t) {
        Logging.Log.d(tag, message + (t != null ? " " + t : ""));
    }

    @Override
    public void i(String tag, String message, Throwable t) {
        Logging.Log.i(tag, message + (t != null ? " " + t : ""));
    }

    @Override
    public void w(String tag, String message, Throwable t) {
        if (t != null) Logging.Log.w(tag, message, t);
        else Logging.Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        if (t != null) Logging.Log.e(tag, message, t);
        else Logging.Log.e(tag, message);
    }
}
