package com.example.videoaudio_call_sdk;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceType;
import com.example.videoaudio_call_sdk.recipient.Recipient;

/**
 * Starting a call: the app shows its call screen and the call manager dials.
 */
public class CommunicationActions {

    public static void startVoiceCall(@NonNull Recipient recipient, @NonNull VoiceType type) {
        if (VoiceCallManager.iEventListener != null) {
            VoiceCallManager.iEventListener.onStartCallView();
        }
        ApplicationDependencies.getSignalCallManager().startOutgoingCall(recipient, type == VoiceType.VEDIO);
    }
}
