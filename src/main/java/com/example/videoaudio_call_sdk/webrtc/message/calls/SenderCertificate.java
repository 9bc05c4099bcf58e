package com.example.videoaudio_call_sdk.webrtc.message.calls;

/**
 * A sealed-sender certificate. The call signalling of this app sends no sealed-sender messages,
 * so a certificate holds no data until the server issues one.
 */
public class SenderCertificate {

    private final byte[] serialized;

    public SenderCertificate() {
        this(new byte[0]);
    }

    public SenderCertificate(byte[] serialized) {
        this.serialized = serialized;
    }

    public byte[] getSerialized() {
        return serialized;
    }
}
