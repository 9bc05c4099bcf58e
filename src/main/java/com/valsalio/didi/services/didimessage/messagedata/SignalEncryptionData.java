/*
 * A serializable holder for what a 1:1 message carries inside the encryption: target type and id,
 * sender type, message type string, body and header. It has only getters and setters with no
 * checks, so any field stays null or 0 until it is set.
 */
package com.valsalio.didi.services.didimessage.messagedata;

import com.valsalio.didi.model.MessageResponse;

import java.io.Serializable;

/**
 * The plain content of a 1:1 message before encryption (and after decryption).
 */
public class SignalEncryptionData implements Serializable {

    private int targetType;
    private String targetId;
    private int fromType;
    private String msgType;
    /**
     * Uses the body type of MessageResponse, so a decrypted body has the same shape as a body from
     * that response.
     */
    private MessageResponse.MsgBodyBean msgBodyBean;
    /**
     * The header sits inside the plaintext object, so it is encrypted together with the body.
     */
    private SignalMesageHeader msgHeader;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public MessageResponse.MsgBodyBean getMsgBodyBean() {
        return msgBodyBean;
    }

    public void setMsgBodyBean(MessageResponse.MsgBodyBean msgBodyBean) {
        this.msgBodyBean = msgBodyBean;
    }

    public SignalMesageHeader getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(SignalMesageHeader msgHeader) {
        this.msgHeader = msgHeader;
    }
}
