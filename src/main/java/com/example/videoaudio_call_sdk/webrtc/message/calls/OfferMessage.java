/*
 * Immutable call offer holding a call id, an SDP text, an offer kind and an opaque payload. Its
 * enum maps audio or video both to a text code and to the generated protobuf offer type.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;

public class OfferMessage {

    private final long id;
    private final String sdp;
    private final Type type;
    private final byte[] opaque;

    public OfferMessage(long id, String sdp, Type type, byte[] opaque) {
        this.id = id;
        this.sdp = sdp;
        this.type = type;
        this.opaque = opaque;
    }

    public long getId() {
        return id;
    }

    public String getSdp() {
        return sdp;
    }

    public Type getType() {
        return type;
    }

    public byte[] getOpaque() {
        return opaque;
    }

    /**
     * Adding a kind means giving it a unique code and a unique protobuf value, because both
     * lookups stop at the first match.
     */
    public enum Type {
        AUDIO_CALL("audio_call", SignalServiceProtos.CallMessage.Offer.Type.OFFER_AUDIO_CALL),
        VIDEO_CALL("video_call", SignalServiceProtos.CallMessage.Offer.Type.OFFER_VIDEO_CALL);

        private final String code;
        private final SignalServiceProtos.CallMessage.Offer.Type protoType;

        Type(String code, SignalServiceProtos.CallMessage.Offer.Type protoType) {
            this.code = code;
            this.protoType = protoType;
        }

        public String getCode() {
            return code;
        }

        public SignalServiceProtos.CallMessage.Offer.Type getProtoType() {
            return protoType;
        }

        /**
         * Linear search over both constants; a protobuf value that matches neither throws
         * IllegalArgumentException with its name.
         */
        public static Type fromProto(SignalServiceProtos.CallMessage.Offer.Type offerType) {
            for (Type value : Type.values()) {
                if (value.getProtoType().equals(offerType)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unexpected type: " + offerType.name());
        }

        /**
         * Exact, case-sensitive match: for example, "video_call" gives VIDEO_CALL, while
         * "Video_Call" or null throws IllegalArgumentException.
         */
        public static Type fromCode(String code) {
            for (Type value : Type.values()) {
                if (value.getCode().equals(code)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unexpected code: " + code);
        }
    }
}
