/*
 * Converts a SignalServiceAddress to and from AddressProto with two stateless static methods. The
 * UUID travels as 16 raw bytes and the number travels as a string.
 */
package com.example.videoaudio_call_sdk.webrtc.message.proto;

import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto.AddressProto;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class SignalServiceAddressProtobufSerializer {

    private SignalServiceAddressProtobufSerializer() {
    }

    public static AddressProto toProtobuf(SignalServiceAddress signalServiceAddress) {
        ByteString uuid = null;
        if (signalServiceAddress.getUuid().isPresent()) {
            UUID value = signalServiceAddress.getUuid().get();
            // Writes the most significant long first with ByteBuffer's default big-endian order;
            // fromProtobuf reads the two longs back in the same order, so the round trip restores
            // the same UUID.
            ByteBuffer buffer = ByteBuffer.allocate(16);
            buffer.putLong(value.getMostSignificantBits());
            buffer.putLong(value.getLeastSignificantBits());
            uuid = ByteString.copyFrom(buffer.array());
        }
        // An absent UUID stays null and an absent number becomes null through orNull, so
        // AddressProto receives null for each missing part.
        return new AddressProto(uuid, signalServiceAddress.getNumber().orNull());
    }

    public static SignalServiceAddress fromProtobuf(AddressProto addressProto) {
        UUID uuid = null;
        // Only a payload of exactly 16 bytes is decoded. An absent field or any other length
        // leaves uuid null, so the resulting address carries only the number, if one was sent.
        if (addressProto.hasUuid() && addressProto.getUuid().size() == 16) {
            ByteBuffer buffer = ByteBuffer.wrap(addressProto.getUuid().toByteArray());
            uuid = new UUID(buffer.getLong(), buffer.getLong());
        }
        String number = addressProto.hasE164() ? addressProto.getE164() : null;
        return new SignalServiceAddress(uuid, number);
    }
}
