/*
 * Hand-written protobuf encoding of a received message record with three optional length-delimited
 * fields: 1 for the local AddressProto, 2 for MetadataProto and 4 for the protobuf Content. Nested
 * records encode themselves with toByteArray and decode themselves with parseFrom from the bytes
 * of the outer field that holds them. Absent parts stay null inside and are never written, while
 * the getters return empty defaults in place of null. The has… methods tell an absent value from
 * an empty one where that matters.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A received call message as stored or forwarded whole: the receiving address, the metadata and
 * the content (Signal's InternalSerializerProtos.SignalServiceContentProto).
 */
public final class SignalServiceContentProto {

    public enum DataCase {
        LEGACYDATAMESSAGE, CONTENT, DATA_NOT_SET
    }

    private final AddressProto localAddress;
    private final MetadataProto metadata;
    private final SignalServiceProtos.Content content;

    private SignalServiceContentProto(AddressProto localAddress, MetadataProto metadata, SignalServiceProtos.Content content) {
        this.localAddress = localAddress;
        this.metadata = metadata;
        this.content = content;
    }

    public AddressProto getLocalAddress() {
        // Returns a new empty address on each call when none was set, so hasUuid and hasE164 both
        // report false instead of the caller getting null.
        return localAddress != null ? localAddress : new AddressProto(null, null);
    }

    public MetadataProto getMetadata() {
        // The fallback has an empty address, zero device and timestamps, no receipt, and no guid
        // or group, so getServerGuid gives "" and hasGroupId gives false.
        return metadata != null ? metadata : new MetadataProto(new AddressProto(null, null), 0, 0, false, 0, 0, null, null);
    }

    /**
     * CONTENT when field 4 was parsed or passed in, otherwise DATA_NOT_SET; for example, bytes
     * that hold only fields 1 and 2 give DATA_NOT_SET.
     */
    public DataCase getDataCase() {
        return content != null ? DataCase.CONTENT : DataCase.DATA_NOT_SET;
    }

    public SignalServiceProtos.Content getContent() {
        // Falls back to a freshly built empty Content; use getDataCase to tell absent content from
        // empty content.
        return content != null ? content : SignalServiceProtos.Content.newBuilder().build();
    }

    public static SignalServiceContentProto of(AddressProto localAddress, MetadataProto metadata, SignalServiceProtos.Content content) {
        return new SignalServiceContentProto(localAddress, metadata, content);
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            // Each part is encoded to bytes first and written as a length-delimited field, so the
            // reader can take exactly that part's bytes with readBytes.
            if (localAddress != null) output.writeByteArray(1, localAddress.toByteArray());
            if (metadata != null) output.writeByteArray(2, metadata.toByteArray());
            if (content != null) output.writeByteArray(4, content.toByteArray());
            // CodedOutputStream buffers internally; without this flush the trailing bytes would be
            // missing from the array.
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writing to an in-memory stream is not expected to fail, so an IOException here is
            // raised as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    public static SignalServiceContentProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream input = CodedInputStream.newInstance(data);
            AddressProto localAddress = null;
            MetadataProto metadata = null;
            SignalServiceProtos.Content content = null;
            int tag;
            // readTag returns 0 once the input is used up, which ends the loop. The field number
            // is the tag shifted right by three bits; for example, tag 34 (field 4, wire type 2)
            // selects the content case.
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    // A field seen twice replaces the earlier value rather than merging with it.
                    case 1: localAddress = AddressProto.parseFrom(input.readBytes().toByteArray()); break;
                    case 2: metadata = MetadataProto.parseFrom(input.readBytes().toByteArray()); break;
                    case 4: content = SignalServiceProtos.Content.parseFrom(input.readBytes().toByteArray()); break;
                    default:
                        // Unknown field numbers, such as 3, are skipped; skipField returns false
                        // for an end-group tag, and that tag is rejected as invalid.
                        if (!input.skipField(tag)) throw new InvalidProtocolBufferException("Bad tag " + tag);
                }
            }
            return new SignalServiceContentProto(localAddress, metadata, content);
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
    }

    /**
     * Address with optional uuid bytes in field 1 and optional e164 text in field 2; null means
     * absent.
     */
    public static final class AddressProto {
        private final ByteString uuid;
        private final String e164;

        public AddressProto(ByteString uuid, String e164) {
            this.uuid = uuid;
            this.e164 = e164;
        }

        public boolean hasUuid() { return uuid != null; }
        /**
         * An absent uuid reads as ByteString.EMPTY, just like an empty one, so hasUuid is the only
         * way to tell them apart.
         */
        public ByteString getUuid() { return uuid != null ? uuid : ByteString.EMPTY; }
        public boolean hasE164() { return e164 != null; }
        public String getE164() { return e164 != null ? e164 : ""; }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            if (uuid != null) output.writeBytes(1, uuid);
            // A present but empty value is still written: for example, e164 "" encodes as the two
            // bytes 0x12 0x00, so its presence survives a round trip.
            if (e164 != null) output.writeString(2, e164);
            output.flush();
            return bytes.toByteArray();
        }

        static AddressProto parseFrom(byte[] data) throws IOException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            ByteString uuid = null;
            String e164 = null;
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: uuid = input.readBytes(); break;
                    case 2: e164 = input.readString(); break;
                    default: input.skipField(tag);
                }
            }
            return new AddressProto(uuid, e164);
        }
    }

    /**
     * Sender and delivery metadata in fields 1 to 8: the address as a nested record, the device
     * and three timestamps as varints, the receipt flag as a bool, and the guid and group as text.
     */
    public static final class MetadataProto {
        private final AddressProto address;
        private final int senderDevice;
        private final long timestamp;
        private final boolean needsReceipt;
        private final long serverReceivedTimestamp;
        private final long serverDeliveredTimestamp;
        private final String serverGuid;
        private final String groupId;

        public MetadataProto(AddressProto address, int senderDevice, long timestamp, boolean needsReceipt,
                             long serverReceivedTimestamp, long serverDeliveredTimestamp, String serverGuid, String groupId) {
            this.address = address;
            this.senderDevice = senderDevice;
            this.timestamp = timestamp;
            this.needsReceipt = needsReceipt;
            this.serverReceivedTimestamp = serverReceivedTimestamp;
            this.serverDeliveredTimestamp = serverDeliveredTimestamp;
            this.serverGuid = serverGuid;
            this.groupId = groupId;
        }

        public AddressProto getAddress() { return address != null ? address : new AddressProto(null, null); }
        public int getSenderDevice() { return senderDevice; }
        public long getTimestamp() { return timestamp; }
        public boolean getNeedsReceipt() { return needsReceipt; }
        public long getServerReceivedTimestamp() { return serverReceivedTimestamp; }
        public long getServerDeliveredTimestamp() { return serverDeliveredTimestamp; }
        /**
         * A null guid and a null group both read as "", and only the group has a has method, so an
         * absent guid cannot be told from an empty one.
         */
        public String getServerGuid() { return serverGuid != null ? serverGuid : ""; }
        public boolean hasGroupId() { return groupId != null; }
        public String getGroupId() { return groupId != null ? groupId : ""; }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            if (address != null) output.writeByteArray(1, address.toByteArray());
            // Fields 2 to 6 are written even when they are zero or false, while fields 1, 7 and 8
            // are skipped when null.
            output.writeInt32(2, senderDevice);
            output.writeInt64(3, timestamp);
            output.writeBool(4, needsReceipt);
            output.writeInt64(5, serverReceivedTimestamp);
            output.writeInt64(6, serverDeliveredTimestamp);
            if (serverGuid != null) output.writeString(7, serverGuid);
            if (groupId != null) output.writeString(8, groupId);
            output.flush();
            return bytes.toByteArray();
        }

        static MetadataProto parseFrom(byte[] data) throws IOException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            AddressProto address = null;
            // Missing numeric fields default to 0 and false, the same values a writer emits for
            // zero, so a timestamp of 0 and a missing field 3 both read back as 0.
            int senderDevice = 0;
            long timestamp = 0;
            boolean needsReceipt = false;
            long serverReceived = 0;
            long serverDelivered = 0;
            String serverGuid = null;
            String groupId = null;
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: address = AddressProto.parseFrom(input.readBytes().toByteArray()); break;
                    case 2: senderDevice = input.readInt32(); break;
                    case 3: timestamp = input.readInt64(); break;
                    case 4: needsReceipt = input.readBool(); break;
                    case 5: serverReceived = input.readInt64(); break;
                    case 6: serverDelivered = input.readInt64(); break;
                    case 7: serverGuid = input.readString(); break;
                    case 8: groupId = input.readString(); break;
                    default: input.skipField(tag);
                }
            }
            return new MetadataProto(address, senderDevice, timestamp, needsReceipt, serverReceived, serverDelivered, serverGuid, groupId);
        }
    }
}
