/*
 * Maps SignalServiceMetadata to MetadataProto and back by copying each field one to one. The
 * sender address is delegated to SignalServiceAddressProtobufSerializer, so its UUID byte rules
 * apply here too.
 */
package com.example.videoaudio_call_sdk.webrtc.message.proto;

import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto.MetadataProto;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMetadata;

public final class SignalServiceMetadataProtobufSerializer {

    private SignalServiceMetadataProtobufSerializer() {
    }

    public static MetadataProto toProtobuf(SignalServiceMetadata metadata) {
        return new MetadataProto(SignalServiceAddressProtobufSerializer.toProtobuf(metadata.getSender()),
                metadata.getSenderDevice(), metadata.getTimestamp(), metadata.isNeedsReceipt(),
                metadata.getServerReceivedTimestamp(), metadata.getServerDeliveredTimestamp(),
                metadata.getServerGuid(), metadata.getGroupId());
    }

    public static SignalServiceMetadata fromProtobuf(MetadataProto metadata) {
        // The sender is decoded through the address serializer, so a stored UUID whose length is
        // not 16 bytes comes back as an address without a UUID. A proto without a group id passes
        // null, not the proto's default value.
        return new SignalServiceMetadata(SignalServiceAddressProtobufSerializer.fromProtobuf(metadata.getAddress()),
                metadata.getSenderDevice(),
                metadata.getTimestamp(),
                metadata.getServerReceivedTimestamp(),
                metadata.getServerDeliveredTimestamp(),
                metadata.getNeedsReceipt(),
                metadata.getServerGuid(),
                metadata.hasGroupId() ? metadata.getGroupId() : null);
    }
}
