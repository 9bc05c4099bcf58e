/*
 * Immutable sender and delivery details for a call message; ServiceMetadata pairs them with the
 * protobuf content.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;

/**
 * Who sent a call message, from which device, and when the server saw it.
 */
public final class SignalServiceMetadata {

    private final SignalServiceAddress sender;
    private final int senderDevice;
    private final long timestamp;
    private final long serverReceivedTimestamp;
    private final long serverDeliveredTimestamp;
    private final boolean needsReceipt;
    private final String serverGuid;
    private final String groupId;

    /**
     * The three long parameters come as timestamp, server received, server delivered; the compiler
     * cannot catch two of them being swapped, so callers must keep that order.
     */
    public SignalServiceMetadata(SignalServiceAddress sender,
                                 int senderDevice,
                                 long timestamp,
                                 long serverReceivedTimestamp,
                                 long serverDeliveredTimestamp,
                                 boolean needsReceipt,
                                 String serverGuid,
                                 String groupId) {
        this.sender = sender;
        this.senderDevice = senderDevice;
        this.timestamp = timestamp;
        this.serverReceivedTimestamp = serverReceivedTimestamp;
        this.serverDeliveredTimestamp = serverDeliveredTimestamp;
        this.needsReceipt = needsReceipt;
        // A null guid becomes an empty string, so getServerGuid never returns null.
        this.serverGuid = serverGuid == null ? "" : serverGuid;
        // Unlike serverGuid, a missing group id stays null, so callers of getGroupId must check
        // for null.
        this.groupId = groupId;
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

    public String getGroupId() {
        return groupId;
    }
}
