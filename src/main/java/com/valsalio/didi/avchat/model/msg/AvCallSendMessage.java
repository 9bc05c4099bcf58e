/*
 * Serializable data holder for an outgoing call signalling packet: event name, sender type, send
 * time, a request id and a list of AvCallEncryptionMd entries, each exposed through a plain getter
 * and setter with no validation.
 */
package com.valsalio.didi.avchat.model.msg;

import java.io.Serializable;
import java.util.List;

/**
 * The socket packet of a call signalling message ("c.l.s.avsend"): one md per receiving user.
 */
public class AvCallSendMessage implements Serializable {

    /**
     * Boxed, so the sender type can be absent (null), unlike sendTime, which defaults to 0.
     */
    private Integer fromType;
    private String event;
    private long sendTime;
    private String reqId;
    private List<AvCallEncryptionMd> mds;

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public List<AvCallEncryptionMd> getMds() {
        return mds;
    }

    public void setMds(List<AvCallEncryptionMd> mds) {
        this.mds = mds;
    }
}
