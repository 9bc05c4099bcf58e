/*
 * Immutable holder for one answer in call signalling: a call id, an SDP text and an opaque byte
 * payload, each returned exactly as passed in.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

public class AnswerMessage {

    private final long id;
    private final String sdp;
    private final byte[] opaque;

    public AnswerMessage(long id, String sdp, byte[] opaque) {
        this.id = id;
        this.sdp = sdp;
        this.opaque = opaque;
    }

    public long getId() {
        return id;
    }

    public String getSdp() {
        return sdp;
    }

    public byte[] getOpaque() {
        return opaque;
    }
}
