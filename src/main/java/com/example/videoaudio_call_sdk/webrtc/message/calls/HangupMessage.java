/*
 * Immutable hangup signal holding a call id, a hangup kind, a device id and a legacy flag. Its
 * enum converts each kind both to a short text code and to the generated protobuf hangup type.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;

public class HangupMessage {

    private final long id;
    private final Type type;
    private final int deviceId;
    private final boolean isLegacy;

    public HangupMessage(long id, Type type, int deviceId, boolean isLegacy) {
        this.id = id;
        this.type = type;
        this.deviceId = deviceId;
        this.isLegacy = isLegacy;
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isLegacy() {
        return isLegacy;
    }

    /**
     * Each constant pairs one text code with one protobuf value. Both lookups return the first
     * match in declaration order, so these pairs must stay one-to-one.
     */
    public enum Type {
        NORMAL("normal", SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_NORMAL),
        ACCEPTED("accepted", SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_ACCEPTED),
        DECLINED("declined", SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_DECLINED),
        BUSY("busy", SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_BUSY),
        NEED_PERMISSION("need_permission", SignalServiceProtos.CallMessage.Hangup.Type.HANGUP_NEED_PERMISSION);

        private final String code;
        private final SignalServiceProtos.CallMessage.Hangup.Type protoType;

        Type(String code, SignalServiceProtos.CallMessage.Hangup.Type protoType) {
            this.code = code;
            this.protoType = protoType;
        }

        public String getCode() {
            return code;
        }

        public SignalServiceProtos.CallMessage.Hangup.Type getProtoType() {
            return protoType;
        }

        /**
         * Linear, case-sensitive search by code: for example, "busy" gives BUSY, while "BUSY" or
         * null throws IllegalArgumentException.
         */
        public static Type fromCode(String code) {
            for (Type value : Type.values()) {
                if (value.getCode().equals(code)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unexpected code: " + code);
        }

        /**
         * Same linear search against the protobuf value; a value with no matching constant throws
         * IllegalArgumentException naming it.
         */
        public static Type fromProto(SignalServiceProtos.CallMessage.Hangup.Type hangupType) {
            for (Type value : Type.values()) {
                if (value.getProtoType().equals(hangupType)) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unexpected type: " + hangupType.name());
        }
    }
}
