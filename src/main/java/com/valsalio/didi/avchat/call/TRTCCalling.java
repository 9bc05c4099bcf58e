/*
 * Abstract calling API with a lazily created process-wide instance: sharedInstance builds a
 * TRTCCallingImpl on first use and returns it until destroySharedInstance destroys and clears it,
 * after which the next call builds a fresh one. Both are synchronized on the class so concurrent
 * callers see one instance.
 */
package com.valsalio.didi.avchat.call;

import android.content.Context;

import java.util.List;

/**
 * The calling API the app uses; one shared instance per process.
 */
public abstract class TRTCCalling {

    /**
     * Call kinds passed as the type argument of call and groupCall.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;

    private static TRTCCalling sInstance;

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            sInstance = new TRTCCallingImpl(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    public abstract void destroy();

    public abstract void addDelegate(TRTCCallingDelegate delegate);

    public abstract void removeDelegate(TRTCCallingDelegate delegate);

    public abstract void call(String userId, int type);

    public abstract void groupCall(List<String> userIdList, int type, String groupId);

    public abstract void accept();

    public abstract void reject();

    public abstract void hangup();

    public abstract void handupTimeOut();

    public abstract void handupServerTimeOut();

    public abstract void error();

    public abstract void stopRemoteView(String userId);

    public abstract void closeCamera();

    public abstract void switchCamera(boolean isFrontCamera);

    public abstract void setMicMute(boolean isMute);

    public abstract void setHandsFree(boolean isHandsFree);
}
