/*
 * Audio output choices the call controls pass to SignalAudioManager.setAudioOutput.
 */
package com.example.videoaudio_call_sdk.webrtc;

public enum WebRtcAudioOutput {
    HANDSET,
    SPEAKER,
    HEADSET
}
