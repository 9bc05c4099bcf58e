/*
 * Holds one message of a merged chat record as flat fields plus the original message body. The
 * view holders read it: MMTextViewHolder takes text from msgBody, MMVideoViewHolder converts
 * msgBody into media data, and MMUnknownMessageViewHolder labels msgType. No field is checked, so
 * the Strings and msgBody stay null and the numbers 0 until they are set.
 */
package com.valsalio.didi.main.im.mergesend.model;

import com.valsalio.didi.model.MessageResponse;

/**
 * One message inside a merged "chat record": who sent it, when, its type and body, and the
 * message it came from (target and request id), for previews and forwarding.
 */
public class MergeMessageModel {
    /**
     * index is only stored; nothing here keeps it ordered or unique.
     */
    private int index;
    private String fromName;
    private String fromIcon;
    private String fromId;
    /**
     * Stored as given; no unit or time zone is applied here.
     */
    private long timestamp;
    /**
     * The numeric type that MMUnknownMessageViewHolder passes to MessageDataUtil for its label.
     */
    private int msgType;
    /**
     * Held as text here, unlike the int fromType of message contents such as
     * AudioCallMessageContent.
     */
    private String fromType;
    private String inviteCodeType;
    private String inviteCode;
    private String vipType;
    private String userRank;
    /**
     * setMsgBody keeps the caller's reference, not a copy, so later changes to that bean show here
     * too.
     */
    private MessageResponse.MsgBodyBean msgBody;
    private String reqId;
    private String targetId;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(String fromIcon) {
        this.fromIcon = fromIcon;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(String inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public MessageResponse.MsgBodyBean getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(MessageResponse.MsgBodyBean msgBody) {
        this.msgBody = msgBody;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
