/*
 * Pairs one robotUserId string with a list of group id strings; the list reference is stored and
 * returned as is, not copied, and is null until set.
 */
package com.valsalio.didi.model.bot;

import java.io.Serializable;
import java.util.List;

public class BatchAddMoreGroupModel implements Serializable {
    private String robotUserId;
    private List<String> groupIdList;

    public String getRobotUserId() {
        return robotUserId;
    }

    public void setRobotUserId(String robotUserId) {
        this.robotUserId = robotUserId;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

}
