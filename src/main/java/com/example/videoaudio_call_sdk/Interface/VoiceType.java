/*
 * Call kind: CommunicationActions starts a video call for VEDIO, audio otherwise.
 */
package com.example.videoaudio_call_sdk.Interface;

public enum VoiceType {
    AUDIO,
    VEDIO
}
