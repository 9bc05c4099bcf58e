/*
 * Immutable view model of one call member: the recipient (null for EMPTY), the camera state, the
 * broadcast sink their video arrives on, and the video and microphone flags. A change of media
 * state means building a new instance.
 */
package com.example.videoaudio_call_sdk.recipient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.videoaudio_call_sdk.device.BroadcastVideoSink;
import com.example.videoaudio_call_sdk.device.CameraState;
import com.example.videoaudio_call_sdk.device.EglBaseWrapper;

/**
 * One person in a call with the state of their media.
 */
public final class CallParticipant {

    /**
     * Shared placeholder with no recipient, CameraState.UNKNOWN, and video and microphone off. Its
     * sink and EGL wrapper are created once and shared by every use of EMPTY.
     */
    public static final CallParticipant EMPTY = new CallParticipant(null, CameraState.UNKNOWN,
            new BroadcastVideoSink(new EglBaseWrapper()), false, false);

    private final Recipient recipient;
    private final CameraState cameraState;
    private final BroadcastVideoSink videoSink;
    private final boolean videoEnabled;
    private final boolean microphoneEnabled;

    public CallParticipant(@Nullable Recipient recipient, @NonNull CameraState cameraState,
                           @NonNull BroadcastVideoSink videoSink, boolean videoEnabled, boolean microphoneEnabled) {
        this.recipient = recipient;
        this.cameraState = cameraState;
        this.videoSink = videoSink;
        this.videoEnabled = videoEnabled;
        this.microphoneEnabled = microphoneEnabled;
    }

    public @Nullable Recipient getRecipient() {
        return recipient;
    }

    public @NonNull BroadcastVideoSink getVideoSink() {
        return videoSink;
    }

    public @NonNull CameraState getCameraState() {
        return cameraState;
    }

    /**
     * Shortcut to the camera state's direction. isVideoEnabled is a separate flag and is not
     * derived from it.
     */
    public @NonNull CameraState.Direction getCameraDirection() {
        return cameraState.getActiveDirection();
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }
}
