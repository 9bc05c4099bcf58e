/*
 * Takes the app's call-screen button presses to the call manager. The constructor registers this
 * object as VoiceCallManager.controlsListener, and each control callback forwards to the
 * SignalCallManager from ApplicationDependencies, which queues the work on its own executor.
 * onPause unregisters the object unless a newer instance has taken the slot. The participants list
 * and page changes are only logged.
 */
package com.example.videoaudio_call_sdk.webrtc.activity;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Interface.ViewListener;
import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.recipient.Recipient;
import com.example.videoaudio_call_sdk.recipient.RecipientDetails;
import com.example.videoaudio_call_sdk.recipient.RecipientId;
import com.example.videoaudio_call_sdk.webrtc.WebRtcAudioOutput;
import com.example.videoaudio_call_sdk.webrtc.participantslist.CallParticipantsState;

/**
 * The call controls of the SDK. The app draws its own call screen; this object takes that
 * screen's button presses (through {@link VoiceCallManager#controlsListener}) to the call manager
 * while it is resumed, from construction until {@link #onPause()}.
 */
public class WebRtcCallActivity implements ViewListener.IControlsListener {

    private static final String TAG = VoiceCallUrl.logHandle + "WebRtcCallActivity";

    public WebRtcCallActivity() {
        VoiceCallManager.controlsListener = this;
    }

    public void onPause() {
        // Compared by identity, so pausing an old instance does not clear a newer one's
        // registration.
        if (VoiceCallManager.controlsListener == this) {
            VoiceCallManager.controlsListener = null;
        }
    }

    @Override
    public void onStartCall(boolean isVideoCall) {
        // remoteid must hold a decimal number: "12345" dials recipient 12345, while anything else
        // makes parseLong throw NumberFormatException on the caller's thread.
        long userId = Long.parseLong(VoiceCallManager.remoteid);
        Recipient recipient = new Recipient(RecipientId.from(userId), new RecipientDetails(userId), true);
        ApplicationDependencies.getSignalCallManager().startOutgoingCall(recipient, isVideoCall);
    }

    @Override
    public void onEndCallPressed() {
        ApplicationDependencies.getSignalCallManager().hangup();
    }

    @Override
    public void onDenyCallPressed() {
        ApplicationDependencies.getSignalCallManager().denyCall();
    }

    @Override
    public void onShowParticipantsList() {
        Log.i(TAG, "No participants list in 1:1 calls");
    }

    @Override
    public void onCancelStartCall() {
        // A cancelled dial is ended with hangup, not cancelPreJoin.
        ApplicationDependencies.getSignalCallManager().hangup();
    }

    @Override
    public void onCameraDirectionChanged() {
        ApplicationDependencies.getSignalCallManager().flipCamera();
    }

    @Override
    public void onMicChanged(boolean isMicEnabled) {
        ApplicationDependencies.getSignalCallManager().setMicEnabled(isMicEnabled);
    }

    @Override
    public void onVideoChanged(boolean isVideoEnabled) {
        ApplicationDependencies.getSignalCallManager().setVideoEnabled(isVideoEnabled);
    }

    @Override
    public void onAudioOutputChanged(WebRtcAudioOutput audioOutput) {
        ApplicationDependencies.getSignalCallManager().setAudioOutput(audioOutput);
    }

    @Override
    public void onAcceptCallPressed() {
        // With true, video is still on only for a video call, since acceptCall also checks the
        // call's media type.
        ApplicationDependencies.getSignalCallManager().acceptCall(true);
    }

    @Override
    public void onPageChanged(CallParticipantsState.SelectedPage page) {
        Log.i(TAG, "Page " + page);
    }

    @Override
    public void onAcceptCallWithVoiceOnlyPressed() {
        // Accepts with video off whatever the call's media type.
        ApplicationDependencies.getSignalCallManager().acceptCall(false);
    }
}
