/*
 * Serializable holder pairing a string ud with a nested md record that carries a sender id and a
 * MessageResponse payload. Both levels are plain getter/setter beans with no validation, so any
 * field may be null until set.
 */
package com.valsalio.didi.avchat.model.msg;

import com.valsalio.didi.model.MessageResponse;

import java.io.Serializable;

public class AvCallEncryptionMd implements Serializable {

    private AvCallEncryptionMdData md;
    private String ud;
    public String getUd() {
        return ud;
    }

    public void setUd(String ud) {
        this.ud = ud;
    }


    public AvCallEncryptionMdData getMd() {
        return md;
    }

    public void setMd(AvCallEncryptionMdData md) {
        this.md = md;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance. Java
     * serialization of the whole object also needs the MessageResponse in data to be serializable.
     */
    public static class AvCallEncryptionMdData implements Serializable {

        private String fromId;
        private MessageResponse data;

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public MessageResponse getData() {
            return data;
        }

        public void setData(MessageResponse data) {
            this.data = data;
        }

    }
}
