/*
 * Records one entry tied to a user and a group: ids, a group type, a limit type, a day count,
 * start and end times, a reason text and a message order. Extending LitePalSupport lets instances
 * be stored in and read from the LitePal database through inherited calls such as save().
 * Serializable lets the same object go through Java serialization.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import org.litepal.crud.LitePalSupport;

public class ImpeachInfoBean extends LitePalSupport implements Serializable {
    private String userId;
    private String groupId;
    private int groupType;
    private int limitType;
    private int limitDay;
    /**
     * createTime and endTime are Strings, so ordering them compares text, not time, unless callers
     * parse them first.
     */
    private String createTime;
    private String endTime;
    private String impeachReason;
    /**
     * msgOrder is a long, the same type as msgOrder on MessageResponse, so values copy across
     * without narrowing.
     */
    private long msgOrder;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImpeachReason() {
        return impeachReason;
    }

    public void setImpeachReason(String impeachReason) {
        this.impeachReason = impeachReason;
    }

    public long getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(long msgOrder) {
        this.msgOrder = msgOrder;
    }

}
