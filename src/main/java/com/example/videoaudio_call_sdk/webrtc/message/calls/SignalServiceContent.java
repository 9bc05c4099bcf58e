/*
 * Holds a call message together with its delivery details. HandleHttpMessage passes it on to the
 * call manager and reads the sender's identifier from it to derive the remote key.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.util.Optional;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;

/**
 * A received call message with who sent it and when.
 */
public final class SignalServiceContent {

    private final SignalServiceAddress sender;
    private final int senderDevice;
    private final long timestamp;
    private final long serverReceivedTimestamp;
    private final long serverDeliveredTimestamp;
    private final boolean needsReceipt;
    private final String serverGuid;
    private final Optional<SignalServiceCallMessage> callMessage;

    /**
     * The call message comes first here but is stored last, wrapped with Optional.fromNullable.
     * The three long parameters sit side by side as timestamp, server received, server delivered,
     * so swapping two of them still compiles.
     */
    public SignalServiceContent(SignalServiceCallMessage callMessage,
                                SignalServiceAddress sender,
                                int senderDevice,
                                long timestamp,
                                long serverReceivedTimestamp,
                                long serverDeliveredTimestamp,
                                boolean needsReceipt,
                                String serverGuid) {
        this.sender = sender;
        this.senderDevice = senderDevice;
        this.timestamp = timestamp;
        this.serverReceivedTimestamp = serverReceivedTimestamp;
        this.serverDeliveredTimestamp = serverDeliveredTimestamp;
        this.needsReceipt = needsReceipt;
        // serverGuid is stored as given, null included, unlike SignalServiceMetadata, which turns
        // a null guid into an empty string.
        this.serverGuid = serverGuid;
        this.callMessage = Optional.fromNullable(callMessage);
    }

    public Optional<SignalServiceCallMessage> getCallMessage() {
        return callMessage;
    }

    public SignalServiceAddress getSender() {
        return sender;
    }

    public int getSenderDevice() {
        return senderDevice;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getServerReceivedTimestamp() {
        return serverReceivedTimestamp;
    }

    public long getServerDeliveredTimestamp() {
        return serverDeliveredTimestamp;
    }

    public boolean isNeedsReceipt() {
        return needsReceipt;
    }

    public String getServerGuid() {
        return serverGuid;
    }
}
