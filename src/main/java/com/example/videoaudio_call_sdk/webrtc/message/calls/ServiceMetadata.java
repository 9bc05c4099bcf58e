/*
 * Pairs sender metadata with a protobuf Content in two public final fields that are read directly,
 * with no getters; the constructor checks neither value for null.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;

/**
 * An outgoing call message with its metadata.
 */
public class ServiceMetadata {

    public final SignalServiceMetadata signalServiceMetadata;
    public final SignalServiceProtos.Content content;

    public ServiceMetadata(SignalServiceMetadata signalServiceMetadata, SignalServiceProtos.Content content) {
        this.signalServiceMetadata = signalServiceMetadata;
        this.content = content;
    }
}
