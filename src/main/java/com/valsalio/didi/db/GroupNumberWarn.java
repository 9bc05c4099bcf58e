/*
 * LitePal model that stores, for each group, a message count and a message time held as a long.
 * userId scopes each row, so the same groupId can be stored separately for each account.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class GroupNumberWarn extends LitePalSupport {

    private String groupId;     // 群号

    private int msgNum;         // 消息数目

    private long msgOrder;      // 消息时间

    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public long getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(long msgOrder) {
        this.msgOrder = msgOrder;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
