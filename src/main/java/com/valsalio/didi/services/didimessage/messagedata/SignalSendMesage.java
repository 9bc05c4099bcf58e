/*
 * A serializable packet holder with an event name, a request id, a send time and two lists of
 * per-device encrypted copies, each with a plain getter and setter.
 */
package com.valsalio.didi.services.didimessage.messagedata;

import java.io.Serializable;
import java.util.List;

/**
 * The socket packet of an encrypted 1:1 message: one md per peer device and one per own device.
 */
public class SignalSendMesage implements Serializable {

    private String event;
    private String reqId;
    private long sendTime;
    /**
     * Both lists are stored by reference, not copied, so a caller that changes a list after
     * setting it also changes the packet; either list stays null until it is set.
     */
    private List<SignalEncryptionMd> mds;
    private List<SignalEncryptionMd> myMds;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<SignalEncryptionMd> getMds() {
        return mds;
    }

    public void setMds(List<SignalEncryptionMd> mds) {
        this.mds = mds;
    }

    public List<SignalEncryptionMd> getMyMds() {
        return myMds;
    }

    public void setMyMds(List<SignalEncryptionMd> myMds) {
        this.myMds = myMds;
    }
}
