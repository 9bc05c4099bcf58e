/*
 * A LitePal model for a message summary. It holds sender, target, order, time, body, header and
 * quoted body as plain values, plus int read, unread-count and appoInt fields. LastMessageTable
 * keeps the conversation list in its own SQL table through raw queries and does not read or write
 * this type. Calling save() through LitePalSupport turns an instance into a row of a table LitePal
 * derives from the class.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class LastMessage extends LitePalSupport {
    /**
     * LitePal maps a field named id to the table's own id column and sets it when the row is
     * saved.
     */
    private long id;
    private String reqId;
    private long msgId;
    private int msgType;
    private int targetType;
    private long fromId;
    private String fromNickName;
    private String fromHeadImg;
    private long targetId;
    private String targetName;
    private String targetIcon;
    private long msgOrder;
    private long timestamp;
    /**
     * This field, msgHeader and refMsgBody hold text exactly as given. A caller storing structured
     * data must serialise it, for example to JSON, and parse it back itself.
     */
    private String msgBody;
    private String uniqueCode;
    private String msgHeader;
    private String refMsgBody;
    /**
     * isRead, unreadNum and appoInt are ints defaulting to 0. LitePal's update() skips
     * default-valued fields, so resetting any of them to 0 on a saved row needs setToDefault with
     * the field's name.
     */
    private int isRead;
    private int unreadNum;
    private int appoInt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromHeadImg() {
        return fromHeadImg;
    }

    public void setFromHeadImg(String fromHeadImg) {
        this.fromHeadImg = fromHeadImg;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public long getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(long msgOrder) {
        this.msgOrder = msgOrder;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(String msgHeader) {
        this.msgHeader = msgHeader;
    }

    public String getRefMsgBody() {
        return refMsgBody;
    }

    public void setRefMsgBody(String refMsgBody) {
        this.refMsgBody = refMsgBody;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getAppoInt() {
        return appoInt;
    }

    public void setAppoInt(int appoInt) {
        this.appoInt = appoInt;
    }

}
