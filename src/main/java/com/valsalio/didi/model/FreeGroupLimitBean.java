package com.valsalio.didi.model;

import java.io.Serializable;

/**
 * Limits on free group creation. groupNowNum is the number of groups the user has made; at
 * groupLimit no free group is left.
 */
public class FreeGroupLimitBean implements Serializable {
    private int groupNowNum;//已创建数
    private int userRank;
    private int groupLimit;//创建上限
    /**
     * This is shared group capacity as a count of groups, not of members.
     */
    private int groupCapacity;//共享群组容量(个)


    public int getGroupNowNum() {
        return groupNowNum;
    }

    public void setGroupNowNum(int groupNowNum) {
        this.groupNowNum = groupNowNum;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public int getGroupLimit() {
        return groupLimit;
    }

    public void setGroupLimit(int groupLimit) {
        this.groupLimit = groupLimit;
    }

    public int getGroupCapacity() {
        return groupCapacity;
    }

    public void setGroupCapacity(int groupCapacity) {
        this.groupCapacity = groupCapacity;
    }
}
