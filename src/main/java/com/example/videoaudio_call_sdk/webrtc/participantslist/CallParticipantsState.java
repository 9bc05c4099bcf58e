/*
 * Immutable snapshot of a call's participants and the display flags the call screen reads. The
 * remote list is copied at construction, and the other values are stored as given and read back
 * through getters. The grid view caps the remote list at a fixed size, and the participant count
 * is reported only once the call is connected.
 */
package com.example.videoaudio_call_sdk.webrtc.participantslist;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.recipient.CallParticipant;
import com.example.videoaudio_call_sdk.util.OptionalLong;
import com.example.videoaudio_call_sdk.webrtc.state.WebRtcLocalRenderState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Who is in the call and how the call screen shows them.
 */
public final class CallParticipantsState {

    /**
     * The grid cap: with 9 remote participants, getGridParticipants returns the first 6 in list
     * order.
     */
    private static final int SMALL_GROUP_MAX = 6;

    private final List<CallParticipant> remoteParticipants;
    private final CallParticipant localParticipant;
    private final CallParticipant focusedParticipant;
    private final WebRtcLocalRenderState localRenderState;
    private final boolean isInPipMode;
    private final boolean isIncomingRing;
    private final boolean isConnected;

    public CallParticipantsState(@NonNull List<CallParticipant> remoteParticipants,
                                 @NonNull CallParticipant localParticipant,
                                 @NonNull CallParticipant focusedParticipant,
                                 @NonNull WebRtcLocalRenderState localRenderState,
                                 boolean isInPipMode,
                                 boolean isIncomingRing,
                                 boolean isConnected) {
        // Copies the list before wrapping it, so later changes to the caller's list do not reach
        // this state.
        this.remoteParticipants = Collections.unmodifiableList(new ArrayList<>(remoteParticipants));
        this.localParticipant = localParticipant;
        this.focusedParticipant = focusedParticipant;
        this.localRenderState = localRenderState;
        this.isInPipMode = isInPipMode;
        this.isIncomingRing = isIncomingRing;
        this.isConnected = isConnected;
    }

    public @NonNull List<CallParticipant> getGridParticipants() {
        if (remoteParticipants.size() > SMALL_GROUP_MAX) {
            // subList returns a view of the unmodifiable list, so the result is also read-only and
            // keeps the original order.
            return remoteParticipants.subList(0, SMALL_GROUP_MAX);
        }
        return remoteParticipants;
    }

    public @NonNull List<CallParticipant> getAllRemoteParticipants() {
        return remoteParticipants;
    }

    public @NonNull CallParticipant getLocalParticipant() {
        return localParticipant;
    }

    public @NonNull CallParticipant getFocusedParticipant() {
        return focusedParticipant;
    }

    public @NonNull WebRtcLocalRenderState getLocalRenderState() {
        return localRenderState;
    }

    public boolean isInPipMode() {
        return isInPipMode;
    }

    public boolean isIncomingRing() {
        return isIncomingRing;
    }

    /**
     * Everyone in the call including this user; absent until connected.
     */
    public @NonNull OptionalLong getParticipantCount() {
        // Adds 1 for the local participant: 3 remote participants while connected gives 4. The
        // value is computed as a long, so the addition cannot overflow int.
        return isConnected ? OptionalLong.of(remoteParticipants.size() + 1L) : OptionalLong.empty();
    }

    public enum SelectedPage {
        GRID,
        FOCUSED
    }
}
