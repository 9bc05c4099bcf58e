/*
 * Mutable record of the peer in a 1:1 call. The recipient id is fixed, while the call id and call
 * state are set by whatever code handles the call. recipientEquals tells whether two peers are the
 * same person, and callIdEquals tells whether they share a call. A peer with no call id matches no
 * call.
 */
package com.example.videoaudio_call_sdk.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.videoaudio_call_sdk.recipient.RecipientId;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMessageSender;

import org.signal.ringrtc.CallId;
import org.signal.ringrtc.Remote;

/**
 * The other side of a 1:1 call, as ringrtc sees it.
 */
public final class RemotePeer implements Remote {

    private final RecipientId recipientId;
    private CallId callId;
    /**
     * Starts IDLE. setState accepts any transition, because nothing here checks the order of
     * states.
     */
    private CallState callState = CallState.IDLE;

    public RemotePeer(@NonNull RecipientId recipientId) {
        this.recipientId = recipientId;
    }

    public @NonNull RecipientId getId() {
        return recipientId;
    }

    public @Nullable CallId getCallId() {
        return callId;
    }

    public void setCallId(@Nullable CallId callId) {
        this.callId = callId;
    }

    /**
     * The call id as an unsigned decimal string.
     */
    public @NonNull String getCallIdString() throws java.io.IOException {
        // Throws before a call id is assigned instead of formatting a null.
        if (callId == null) throw new IllegalStateException("No call id");
        return SignalServiceMessageSender.readUnsignedLong(callId.longValue()).toString();
    }

    public @NonNull CallState getState() {
        return callState;
    }

    public void setState(@NonNull CallState state) {
        this.callState = state;
    }

    public boolean callIdEquals(@Nullable RemotePeer remotePeer) {
        // False when either call id is missing, so two peers that both lack a call id are not
        // treated as the same call.
        return remotePeer != null && callId != null && callId.equals(remotePeer.callId);
    }

    @Override
    public boolean recipientEquals(Remote obj) {
        // Compares recipient ids alone; call id and state play no part, so the same person on a
        // new call still matches.
        return obj instanceof RemotePeer && recipientId.equals(((RemotePeer) obj).recipientId);
    }

    @Override
    public @NonNull String toString() {
        return "recipientId: " + recipientId + ", callId: " + callId + ", state: " + callState;
    }

    public enum CallState {
        IDLE, DIALING, ANSWERING, REMOTE_RINGING, LOCAL_RINGING, CONNECTED
    }
}
