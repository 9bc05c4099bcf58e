// Shadows ringrtc-android 2.8.7's org.signal.ringrtc.CallManager (served, but its initialize() calls into the
// native ringrtc library, which cannot load under Robolectric): initialize sets up ringrtc's logging and records
// that no native call engine is present; CallEvent lists the call events.
package org.signal.ringrtc;

import android.content.Context;

public class CallManager {
    private static final String TAG = CallManager.class.getSimpleName();
    private static boolean isInitialized;

    public enum CallEvent {
        LOCAL_RINGING, REMOTE_RINGING, LOCAL_CONNECTED, REMOTE_CONNECTED, ENDED_LOCAL_HANGUP, ENDED_REMOTE_HANGUP,
        ENDED_REMOTE_HANGUP_NEED_PERMISSION, ENDED_REMOTE_HANGUP_ACCEPTED, ENDED_REMOTE_HANGUP_DECLINED,
        ENDED_REMOTE_HANGUP_BUSY, ENDED_REMOTE_BUSY, ENDED_REMOTE_GLARE, ENDED_TIMEOUT, ENDED_INTERNAL_FAILURE,
        ENDED_SIGNALING_FAILURE, ENDED_CONNECTION_FAILURE, ENDED_APP_DROPPED_CALL, REMOTE_VIDEO_ENABLE,
        REMOTE_VIDEO_DISABLE, RECONNECTING, RECONNECTED, RECEIVED_OFFER_EXPIRED, RECEIVED_OFFER_WHILE_ACTIVE,
        RECEIVED_OFFER_WITH_GLARE, IGNORE_CALLS_FROM_NON_MULTIRING_CALLERS
    }

    public static void initialize(Context applicationContext, Log.Logger logger) {
        Log.initialize(logger);
        Log.w(TAG, "CallManager.initialize(): native ringrtc library not available, calls cannot connect");
        isInitialized = true;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }
}
