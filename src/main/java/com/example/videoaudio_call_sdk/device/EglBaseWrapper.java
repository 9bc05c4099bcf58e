package com.example.videoaudio_call_sdk.device;

import androidx.annotation.Nullable;

import org.webrtc.EglBase;

/**
 * Holds the shared EGL context of a call; it is made on first use and released with the call.
 */
public final class EglBaseWrapper {

    private EglBase eglBase;
    private boolean released;

    public synchronized @Nullable EglBase getEglBase() {
        if (eglBase == null && !released) {
            try {
                eglBase = EglBase.create();
            } catch (Throwable t) {
                released = true;
            }
        }
        return eglBase;
    }

    public synchronized void release() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        released = true;
    }
}
