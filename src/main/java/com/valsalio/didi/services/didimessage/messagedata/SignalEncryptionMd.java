/*
 * Two serializable holders for one device's encrypted copy of a message. The outer class addresses
 * the copy to a user and a device and carries its bytes. The nested SignalEncryptionMdData holds
 * the sender fields, the envelope type and the ciphertext string. Both have only plain accessors.
 */
package com.valsalio.didi.services.didimessage.messagedata;

import java.io.Serializable;

/**
 * The encrypted copy of a message for one device: "ud" the receiving user, "et" the device's
 * unique id, "md" the JSON of {@link SignalEncryptionMdData}.
 */
public class SignalEncryptionMd implements Serializable {

    private String ud;
    private String et;
    private int deviceId;
    private int regId;
    /**
     * Kept as a byte array, unlike the String data of the nested class.
     */
    private byte[] md;

    public String getUd() {
        return ud;
    }

    public void setUd(String ud) {
        this.ud = ud;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getRegId() {
        return regId;
    }

    public void setRegId(int regId) {
        this.regId = regId;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it also change
     * this object.
     */
    public byte[] getMd() {
        return md;
    }

    public void setMd(byte[] md) {
        this.md = md;
    }

    /**
     * Sender and ciphertext of one encrypted copy; "type" is the envelope type of the ciphertext
     * (1 whisper message, 3 pre-key message).
     */
    public static class SignalEncryptionMdData implements Serializable {

        private String fromId;
        /**
         * A boxed Integer, so it can be null when the value is absent, unlike the primitive regId
         * and type, which default to 0.
         */
        private Integer deviceId;
        private String udId;
        private int regId;
        private int type;
        private String data;

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public Integer getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Integer deviceId) {
            this.deviceId = deviceId;
        }

        public String getUdId() {
            return udId;
        }

        public void setUdId(String udId) {
            this.udId = udId;
        }

        public int getRegId() {
            return regId;
        }

        public void setRegId(int regId) {
            this.regId = regId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
