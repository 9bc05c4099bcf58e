/*
 * Forwards screen-on, screen-off and unlock events to a single ScreenStateListener. begin() stores
 * the listener, registers a runtime broadcast receiver, then reports the current state at once,
 * since broadcasts only describe later changes; unregisterListener() stops delivery through the
 * same context.
 */
package com.valsalio.didi.avchat;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports screen on, screen off and unlock.
 */
public class ScreenListener {

    private final Context mContext;
    private final ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private ScreenStateListener mScreenStateListener;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Android rejects with an exception.
     */
    private boolean registered;

    public ScreenListener(Context context) {
        mContext = context;
    }

    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        reportScreenState();
    }

    public void unregisterListener() {
        if (registered) {
            mContext.unregisterReceiver(mScreenReceiver);
            registered = false;
        }
    }

    private void reportScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager == null || mScreenStateListener == null) return;
        // Interactive means the screen is on; onUserPresent is added only when the keyguard is not
        // locked, so begin() on a lit, unlocked screen fires onScreenOn and then onUserPresent.
        if (manager.isInteractive()) {
            mScreenStateListener.onScreenOn();
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && !keyguardManager.isKeyguardLocked()) {
                mScreenStateListener.onUserPresent();
            }
        } else {
            mScreenStateListener.onScreenOff();
        }
    }

    private void registerListener() {
        if (registered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts are only delivered to receivers registered at runtime, not
        // through the manifest.
        mContext.registerReceiver(mScreenReceiver, filter);
        registered = true;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive without a listener are dropped.
            if (mScreenStateListener == null) return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
