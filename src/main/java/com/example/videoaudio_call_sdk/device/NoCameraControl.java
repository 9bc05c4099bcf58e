/*
 * CameraControl with no capturer: hasCapturer returns false, and initCapturer, setEnabled and flip
 * do nothing.
 */
package com.example.videoaudio_call_sdk.device;

import org.signal.ringrtc.CameraControl;
import org.webrtc.CapturerObserver;

/**
 * Camera control for audio-only calls: there is no capturer.
 */
public final class NoCameraControl implements CameraControl {

    @Override
    public boolean hasCapturer() {
        return false;
    }

    @Override
    public void initCapturer(CapturerObserver observer) {
    }

    @Override
    public void setEnabled(boolean enable) {
    }

    @Override
    public void flip() {
    }
}
