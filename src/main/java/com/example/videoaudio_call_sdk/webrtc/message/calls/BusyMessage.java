/*
 * Immutable holder of the call id carried by a busy signal.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

public class BusyMessage {

    private final long id;

    public BusyMessage(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
