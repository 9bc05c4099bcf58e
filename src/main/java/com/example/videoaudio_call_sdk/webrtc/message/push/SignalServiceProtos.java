/*
 * Hand-written protobuf messages for call signalling, in which a Content wraps one CallMessage and
 * the CallMessage nests the per-event messages. Each message is immutable, is built through its
 * nested Builder, and marks unset fields by keeping them null. Serializing walks down the tree:
 * each parent calls toByteArray on a child and writes the bytes as a length-delimited field.
 * Parsing reads tags until readTag returns 0, passes nested bytes to the child's own parseFrom,
 * and skips unknown field numbers. Getters return a default (zero, empty, the zero enum constant
 * or an empty message) for absent fields, and the has-methods report presence.
 */
package com.example.videoaudio_call_sdk.webrtc.message.push;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The call part of Signal's wire protocol (SignalService.proto: Content.callMessage = 3), written
 * and read in protobuf wire format.
 */
public final class SignalServiceProtos {

    private SignalServiceProtos() {
    }

    /**
     * Base of the messages below: serialization through a coded stream.
     */
    public abstract static class ProtoMessage {

        /**
         * Subclasses write only their non-null fields; the tag and length that frame a nested
         * message are written by the parent that calls toByteArray.
         */
        abstract void writeTo(CodedOutputStream output) throws IOException;

        public final byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream output = CodedOutputStream.newInstance(bytes);
                writeTo(output);
                // CodedOutputStream buffers internally, so without this flush the returned array
                // could lack its final bytes.
                output.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                // Writes to a ByteArrayOutputStream do not throw IOException, so one here is
                // reported as an AssertionError instead of being declared to callers.
                throw new AssertionError(e);
            }
        }

        public final ByteString toByteString() {
            return ByteString.copyFrom(toByteArray());
        }
    }

    /**
     * Handles field numbers a message does not read. skipField returns false when it meets an
     * end-group tag, and that case is reported as malformed input.
     */
    static void skip(CodedInputStream input, int tag) throws IOException {
        if (!input.skipField(tag)) {
            throw new InvalidProtocolBufferException("Bad tag " + tag);
        }
    }

    public static final class Content extends ProtoMessage {
        /**
         * The call message is length-delimited, so its wire tag is (3 << 3) | 2 = 26, the byte
         * 0x1A.
         */
        public static final int CALLMESSAGE_FIELD_NUMBER = 3;

        private final CallMessage callMessage;

        private Content(CallMessage callMessage) {
            this.callMessage = callMessage;
        }

        public boolean hasCallMessage() {
            return callMessage != null;
        }

        public CallMessage getCallMessage() {
            // An absent call message yields a new empty CallMessage, never null, so hasCallMessage
            // is the only way to tell absence from an empty message.
            return callMessage != null ? callMessage : CallMessage.newBuilder().build();
        }

        @Override
        void writeTo(CodedOutputStream output) throws IOException {
            // For example, a CallMessage holding only an Offer with id 5 serializes to 0A 02 08
            // 05, and this Content then writes 1A 04 0A 02 08 05.
            if (callMessage != null) output.writeByteArray(CALLMESSAGE_FIELD_NUMBER, callMessage.toByteArray());
        }

        public static Content parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                return parseFrom(CodedInputStream.newInstance(data));
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
        }

        static Content parseFrom(CodedInputStream input) throws IOException {
            Builder builder = newBuilder();
            int tag;
            // readTag returns 0 at the end of input, which ends the loop. Fields are matched by
            // number only, so if field 3 appears twice the last copy replaces the first.
            while ((tag = input.readTag()) != 0) {
                if (WireFormat.getTagFieldNumber(tag) == CALLMESSAGE_FIELD_NUMBER) {
                    // The nested bytes are copied out and parsed by a separate stream in
                    // CallMessage.parseFrom, and any IOException from it propagates through here.
                    builder.callMessage = CallMessage.parseFrom(input.readBytes().toByteArray());
                } else {
                    skip(input, tag);
                }
            }
            return builder.build();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private CallMessage callMessage;

            /**
             * Calls build on the child builder at once, so later edits to that builder do not
             * reach this Content.
             */
            public Builder setCallMessage(CallMessage.Builder builder) {
                this.callMessage = builder.build();
                return this;
            }

            public Builder setCallMessage(CallMessage callMessage) {
                this.callMessage = callMessage;
                return this;
            }

            public Content build() {
                return new Content(callMessage);
            }
        }
    }

    public static final class CallMessage extends ProtoMessage {
        private final Offer offer;
        private final Answer answer;
        private final List<IceUpdate> iceUpdate;
        private final Hangup legacyHangup;
        private final Busy busy;
        private final Hangup hangup;
        /**
         * Boxed types keep null as "not set", which lets hasMultiRing and hasDestinationDeviceId
         * tell an absent value apart from false or 0.
         */
        private final Boolean multiRing;
        private final Integer destinationDeviceId;
        private final Opaque opaque;

        private CallMessage(Builder b) {
            this.offer = b.offer;
            this.answer = b.answer;
            // Copies the builder's list before wrapping it as unmodifiable, so reusing or changing
            // the builder after build leaves this message unchanged.
            this.iceUpdate = Collections.unmodifiableList(new ArrayList<>(b.iceUpdate));
            this.legacyHangup = b.legacyHangup;
            this.busy = b.busy;
            this.hangup = b.hangup;
            this.multiRing = b.multiRing;
            this.destinationDeviceId = b.destinationDeviceId;
            this.opaque = b.opaque;
        }

        public boolean hasOffer() { return offer != null; }
        public Offer getOffer() { return offer != null ? offer : Offer.newBuilder().build(); }
        public boolean hasAnswer() { return answer != null; }
        public Answer getAnswer() { return answer != null ? answer : Answer.newBuilder().build(); }
        public int getIceUpdateCount() { return iceUpdate.size(); }
        public List<IceUpdate> getIceUpdateList() { return iceUpdate; }
        public IceUpdate getIceUpdate(int index) { return iceUpdate.get(index); }
        public boolean hasLegacyHangup() { return legacyHangup != null; }
        public Hangup getLegacyHangup() { return legacyHangup != null ? legacyHangup : Hangup.newBuilder().build(); }
        public boolean hasBusy() { return busy != null; }
        public Busy getBusy() { return busy != null ? busy : Busy.newBuilder().build(); }
        public boolean hasHangup() { return hangup != null; }
        public Hangup getHangup() { return hangup != null ? hangup : Hangup.newBuilder().build(); }
        public boolean hasMultiRing() { return multiRing != null; }
        /**
         * An absent flag reads as false, the same as an explicit false.
         */
        public boolean getMultiRing() { return multiRing != null && multiRing; }
        public boolean hasDestinationDeviceId() { return destinationDeviceId != null; }
        /**
         * An absent device id reads as 0, the same as a sent 0, unless hasDestinationDeviceId is
         * checked.
         */
        public int getDestinationDeviceId() { return destinationDeviceId != null ? destinationDeviceId : 0; }
        public boolean hasOpaque() { return opaque != null; }
        public Opaque getOpaque() { return opaque != null ? opaque : Opaque.newBuilder().build(); }

        @Override
        void writeTo(CodedOutputStream output) throws IOException {
            if (offer != null) output.writeByteArray(1, offer.toByteArray());
            if (answer != null) output.writeByteArray(2, answer.toByteArray());
            // Each ICE update is written as its own field-3 entry rather than a packed list;
            // parseFrom appends them again in arrival order, so the list order survives a round
            // trip.
            for (IceUpdate update : iceUpdate) output.writeByteArray(3, update.toByteArray());
            if (legacyHangup != null) output.writeByteArray(4, legacyHangup.toByteArray());
            if (busy != null) output.writeByteArray(5, busy.toByteArray());
            // Fields go out in ascending number order and this message uses no field 6, so an
            // incoming field 6 reaches the default branch of parseFrom and is skipped.
            if (hangup != null) output.writeByteArray(7, hangup.toByteArray());
            if (multiRing != null) output.writeBool(8, multiRing);
            // writeUInt32 encodes the int's 32 bits as unsigned and readUInt32 returns them as an
            // int again, so negative values also round-trip.
            if (destinationDeviceId != null) output.writeUInt32(9, destinationDeviceId);
            if (opaque != null) output.writeByteArray(10, opaque.toByteArray());
        }

        /**
         * Declares plain IOException rather than wrapping like Content.parseFrom(byte[]), so a
         * direct caller must handle the broader type.
         */
        public static CallMessage parseFrom(byte[] data) throws IOException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            Builder builder = newBuilder();
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: builder.offer = Offer.parseFrom(input.readBytes().toByteArray()); break;
                    case 2: builder.answer = Answer.parseFrom(input.readBytes().toByteArray()); break;
                    // A repeated field, so each entry is appended; the singular cases in this
                    // switch overwrite an earlier value when a number repeats.
                    case 3: builder.iceUpdate.add(IceUpdate.parseFrom(input.readBytes().toByteArray())); break;
                    case 4: builder.legacyHangup = Hangup.parseFrom(input.readBytes().toByteArray()); break;
                    case 5: builder.busy = Busy.parseFrom(input.readBytes().toByteArray()); break;
                    // Fields 4 and 7 decode to the same Hangup type but are stored in separate
                    // slots, so hasLegacyHangup and hasHangup are independent.
                    case 7: builder.hangup = Hangup.parseFrom(input.readBytes().toByteArray()); break;
                    case 8: builder.multiRing = input.readBool(); break;
                    case 9: builder.destinationDeviceId = input.readUInt32(); break;
                    case 10: builder.opaque = Opaque.parseFrom(input.readBytes().toByteArray()); break;
                    default: skip(input, tag);
                }
            }
            return builder.build();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Offer offer;
            private Answer answer;
            private final List<IceUpdate> iceUpdate = new ArrayList<>();
            private Hangup legacyHangup;
            private Busy busy;
            private Hangup hangup;
            private Boolean multiRing;
            private Integer destinationDeviceId;
            private Opaque opaque;

            /**
             * Each child setter builds the given builder immediately and stores a snapshot of its
             * current values, not the builder itself.
             */
            public Builder setOffer(Offer.Builder value) { offer = value.build(); return this; }
            public Builder setAnswer(Answer.Builder value) { answer = value.build(); return this; }
            public Builder addIceUpdate(IceUpdate.Builder value) { iceUpdate.add(value.build()); return this; }
            public Builder setLegacyHangup(Hangup.Builder value) { legacyHangup = value.build(); return this; }
            public Builder setBusy(Busy.Builder value) { busy = value.build(); return this; }
            public Builder setHangup(Hangup.Builder value) { hangup = value.build(); return this; }
            public Builder setMultiRing(boolean value) { multiRing = value; return this; }
            public Builder setDestinationDeviceId(int value) { destinationDeviceId = value; return this; }
            public Builder setOpaque(Opaque.Builder value) { opaque = value.build(); return this; }

            public CallMessage build() {
                return new CallMessage(this);
            }
        }

        public static final class Offer extends ProtoMessage {
            public enum Type {
                /**
                 * These numbers are the wire values that writeEnum emits and that forNumber
                 * matches when parsing.
                 */
                OFFER_AUDIO_CALL(0), OFFER_VIDEO_CALL(1);

                private final int value;

                Type(int value) { this.value = value; }

                public int getNumber() { return value; }

                /**
                 * Searches the constants linearly. Any unknown wire value, for example 5, returns
                 * null; parseFrom stores that null, so hasType reports false and getType falls
                 * back to OFFER_AUDIO_CALL.
                 */
                public static Type forNumber(int value) {
                    for (Type type : values()) if (type.value == value) return type;
                    return null;
                }
            }

            /**
             * Carried as uint64: an id with the top bit set is negative as a Java long but keeps
             * its bits through writeUInt64 and readUInt64.
             */
            private final Long id;
            private final String sdp;
            private final Type type;
            private final ByteString opaque;

            private Offer(Builder b) {
                id = b.id; sdp = b.sdp; type = b.type; opaque = b.opaque;
            }

            public boolean hasId() { return id != null; }
            public long getId() { return id != null ? id : 0L; }
            public boolean hasSdp() { return sdp != null; }
            public String getSdp() { return sdp != null ? sdp : ""; }
            public boolean hasType() { return type != null; }
            /**
             * An absent or unrecognised type reads as OFFER_AUDIO_CALL, the constant numbered 0.
             */
            public Type getType() { return type != null ? type : Type.OFFER_AUDIO_CALL; }
            public boolean hasOpaque() { return opaque != null; }
            public ByteString getOpaque() { return opaque != null ? opaque : ByteString.EMPTY; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (id != null) output.writeUInt64(1, id);
                if (sdp != null) output.writeString(2, sdp);
                if (type != null) output.writeEnum(3, type.getNumber());
                // The opaque field is already a ByteString, so it uses writeBytes, while nested
                // messages are written from arrays with writeByteArray.
                if (opaque != null) output.writeBytes(4, opaque);
            }

            /**
             * Called by CallMessage.parseFrom with the payload of one field-1 entry; the length
             * framing has already been removed by readBytes.
             */
            static Offer parseFrom(byte[] data) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(data);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1: builder.id = input.readUInt64(); break;
                        case 2: builder.sdp = input.readString(); break;
                        // The enum value passes through forNumber, so an unknown number leaves
                        // type null rather than failing the parse.
                        case 3: builder.type = Type.forNumber(input.readEnum()); break;
                        case 4: builder.opaque = input.readBytes(); break;
                        default: skip(input, tag);
                    }
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Long id;
                private String sdp;
                private Type type;
                private ByteString opaque;

                public Builder setId(long value) { id = value; return this; }
                public Builder setSdp(String value) { sdp = value; return this; }
                public Builder setType(Type value) { type = value; return this; }
                public Builder setOpaque(ByteString value) { opaque = value; return this; }
                public Offer build() { return new Offer(this); }
            }
        }

        public static final class Answer extends ProtoMessage {
            private final Long id;
            private final String sdp;
            private final ByteString opaque;

            private Answer(Builder b) {
                id = b.id; sdp = b.sdp; opaque = b.opaque;
            }

            /**
             * Answer has no hasId, so an absent id and an id of 0 both read as 0L.
             */
            public long getId() { return id != null ? id : 0L; }
            public boolean hasSdp() { return sdp != null; }
            public String getSdp() { return sdp != null ? sdp : ""; }
            public boolean hasOpaque() { return opaque != null; }
            public ByteString getOpaque() { return opaque != null ? opaque : ByteString.EMPTY; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (id != null) output.writeUInt64(1, id);
                if (sdp != null) output.writeString(2, sdp);
                // Opaque is field 3 here, while Offer uses field 4 for its opaque payload, so the
                // numbers are not interchangeable between the two types.
                if (opaque != null) output.writeBytes(3, opaque);
            }

            static Answer parseFrom(byte[] data) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(data);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1: builder.id = input.readUInt64(); break;
                        case 2: builder.sdp = input.readString(); break;
                        case 3: builder.opaque = input.readBytes(); break;
                        default: skip(input, tag);
                    }
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Long id;
                private String sdp;
                private ByteString opaque;

                public Builder setId(long value) { id = value; return this; }
                public Builder setSdp(String value) { sdp = value; return this; }
                public Builder setOpaque(ByteString value) { opaque = value; return this; }
                public Answer build() { return new Answer(this); }
            }
        }

        public static final class IceUpdate extends ProtoMessage {
            private final Long id;
            private final String mid;
            /**
             * line is a uint32 on the wire (field 3) and reads as 0 through getLine when absent.
             */
            private final Integer line;
            private final String sdp;
            private final ByteString opaque;

            private IceUpdate(Builder b) {
                id = b.id; mid = b.mid; line = b.line; sdp = b.sdp; opaque = b.opaque;
            }

            public long getId() { return id != null ? id : 0L; }
            public String getMid() { return mid != null ? mid : ""; }
            public int getLine() { return line != null ? line : 0; }
            public boolean hasSdp() { return sdp != null; }
            public String getSdp() { return sdp != null ? sdp : ""; }
            public boolean hasOpaque() { return opaque != null; }
            public ByteString getOpaque() { return opaque != null ? opaque : ByteString.EMPTY; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (id != null) output.writeUInt64(1, id);
                if (mid != null) output.writeString(2, mid);
                if (line != null) output.writeUInt32(3, line);
                if (sdp != null) output.writeString(4, sdp);
                // Writes fields 1 to 5 in ascending order; parseFrom accepts them in any order
                // because it dispatches on each tag's field number.
                if (opaque != null) output.writeBytes(5, opaque);
            }

            static IceUpdate parseFrom(byte[] data) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(data);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1: builder.id = input.readUInt64(); break;
                        case 2: builder.mid = input.readString(); break;
                        case 3: builder.line = input.readUInt32(); break;
                        case 4: builder.sdp = input.readString(); break;
                        case 5: builder.opaque = input.readBytes(); break;
                        default: skip(input, tag);
                    }
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Long id;
                private String mid;
                private Integer line;
                private String sdp;
                private ByteString opaque;

                public Builder setId(long value) { id = value; return this; }
                public Builder setMid(String value) { mid = value; return this; }
                public Builder setLine(int value) { line = value; return this; }
                public Builder setSdp(String value) { sdp = value; return this; }
                public Builder setOpaque(ByteString value) { opaque = value; return this; }
                public IceUpdate build() { return new IceUpdate(this); }
            }
        }

        public static final class Busy extends ProtoMessage {
            private final Long id;

            private Busy(Builder b) {
                id = b.id;
            }

            public long getId() { return id != null ? id : 0L; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (id != null) output.writeUInt64(1, id);
            }

            static Busy parseFrom(byte[] data) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(data);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    // Only field 1 is read; a repeated id overwrites the earlier one and any other
                    // field is skipped.
                    if (WireFormat.getTagFieldNumber(tag) == 1) builder.id = input.readUInt64();
                    else skip(input, tag);
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Long id;

                public Builder setId(long value) { id = value; return this; }
                public Busy build() { return new Busy(this); }
            }
        }

        public static final class Hangup extends ProtoMessage {
            public enum Type {
                HANGUP_NORMAL(0), HANGUP_ACCEPTED(1), HANGUP_DECLINED(2), HANGUP_BUSY(3), HANGUP_NEED_PERMISSION(4);

                private final int value;

                Type(int value) { this.value = value; }

                public int getNumber() { return value; }

                public static Type forNumber(int value) {
                    // An unknown wire value returns null, so a parsed Hangup with an unrecognised
                    // type reads as HANGUP_NORMAL through getType.
                    for (Type type : values()) if (type.value == value) return type;
                    return null;
                }
            }

            private final Long id;
            private final Type type;
            private final Integer deviceId;

            private Hangup(Builder b) {
                id = b.id; type = b.type; deviceId = b.deviceId;
            }

            public long getId() { return id != null ? id : 0L; }
            /**
             * An absent or unrecognised type falls back to HANGUP_NORMAL, the constant numbered 0;
             * Hangup has no hasType to tell these apart.
             */
            public Type getType() { return type != null ? type : Type.HANGUP_NORMAL; }
            public int getDeviceId() { return deviceId != null ? deviceId : 0; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (id != null) output.writeUInt64(1, id);
                if (type != null) output.writeEnum(2, type.getNumber());
                // deviceId is written as uint32 field 3 and reads as 0 through getDeviceId when
                // absent.
                if (deviceId != null) output.writeUInt32(3, deviceId);
            }

            static Hangup parseFrom(byte[] data) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(data);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1: builder.id = input.readUInt64(); break;
                        case 2: builder.type = Type.forNumber(input.readEnum()); break;
                        case 3: builder.deviceId = input.readUInt32(); break;
                        default: skip(input, tag);
                    }
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Long id;
                private Type type;
                private Integer deviceId;

                public Builder setId(long value) { id = value; return this; }
                public Builder setType(Type value) { type = value; return this; }
                public Builder setDeviceId(int value) { deviceId = value; return this; }
                public Hangup build() { return new Hangup(this); }
            }
        }

        public static final class Opaque extends ProtoMessage {
            private final ByteString data;

            private Opaque(Builder b) {
                data = b.data;
            }

            public boolean hasData() { return data != null; }
            /**
             * Absent data reads as ByteString.EMPTY, the same as an explicitly empty payload
             * unless hasData is checked.
             */
            public ByteString getData() { return data != null ? data : ByteString.EMPTY; }

            @Override
            void writeTo(CodedOutputStream output) throws IOException {
                if (data != null) output.writeBytes(1, data);
            }

            static Opaque parseFrom(byte[] bytes) throws IOException {
                CodedInputStream input = CodedInputStream.newInstance(bytes);
                Builder builder = newBuilder();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (WireFormat.getTagFieldNumber(tag) == 1) builder.data = input.readBytes();
                    else skip(input, tag);
                }
                return builder.build();
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private ByteString data;

                public Builder setData(ByteString value) { data = value; return this; }
                public Opaque build() { return new Opaque(this); }
            }
        }
    }
}
