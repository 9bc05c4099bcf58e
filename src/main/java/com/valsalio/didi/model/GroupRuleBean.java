/*
 * Holds one group rule: an id, a user level string and, alongside it, the group capacity and the
 * default number of groups that can be created. It only stores these values; nothing here checks
 * them, and the two ints read 0 until set.
 */
package com.valsalio.didi.model;

/**
 * 规则
 */
public class GroupRuleBean {
    private String id;//id,
    private int groupCapacity;//群容量,
    private String userLevel;//用户等级,
    private int groupCount;//默认可创建群组数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupCapacity() {
        return groupCapacity;
    }

    public void setGroupCapacity(int groupCapacity) {
        this.groupCapacity = groupCapacity;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
