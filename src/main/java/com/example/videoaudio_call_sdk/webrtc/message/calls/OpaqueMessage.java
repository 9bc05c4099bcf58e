/*
 * Immutable opaque call payload paired with an urgency level.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

public class OpaqueMessage {

    private final byte[] opaque;
    private final Urgency urgency;

    public OpaqueMessage(byte[] opaque, Urgency urgency) {
        this.opaque = opaque;
        // A null urgency falls back to DROPPABLE, so getUrgency never returns null.
        this.urgency = urgency == null ? Urgency.DROPPABLE : urgency;
    }

    public byte[] getOpaque() {
        return opaque;
    }

    public Urgency getUrgency() {
        return urgency;
    }

    public enum Urgency {
        DROPPABLE, HANDLE_IMMEDIATELY
    }
}
