/*
 * Immutable value pairing a CallParticipantsState with two orientation flags; all three are fixed
 * in the constructor and only read back through getters, so a change of orientation or
 * participants means building a new instance.
 */
package com.example.videoaudio_call_sdk.webrtc.participantslist;

import androidx.annotation.NonNull;

/**
 * The participants together with the screen's orientation.
 */
public final class CallParticipantsViewState {

    private final CallParticipantsState callParticipantsState;
    private final boolean isPortrait;
    private final boolean isLandscapeEnabled;

    public CallParticipantsViewState(@NonNull CallParticipantsState callParticipantsState, boolean isPortrait, boolean isLandscapeEnabled) {
        this.callParticipantsState = callParticipantsState;
        this.isPortrait = isPortrait;
        this.isLandscapeEnabled = isLandscapeEnabled;
    }

    public @NonNull CallParticipantsState getCallParticipantsState() {
        return callParticipantsState;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isLandscapeEnabled() {
        return isLandscapeEnabled;
    }
}
