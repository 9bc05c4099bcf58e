package com.example.videoaudio_call_sdk.webrtc;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.webrtc.audio.SignalAudioManager;

/**
 * Owns the call audio for as long as the SDK is set up.
 */
public class WebRtcCallService {

    public static SignalAudioManager signalAudioManager;

    public void onCreate() {
        if (signalAudioManager != null) {
            signalAudioManager.stop();
        }
        signalAudioManager = new SignalAudioManager(ApplicationDependencies.getApplication());
    }

    public void onDestroy() {
        if (signalAudioManager != null) {
            signalAudioManager.stop();
        }
    }
}
