/*
 * Pairs an id with a group code, both strings that stay null until set; no lookup or check happens
 * here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GroupByCodeBean implements Serializable {
    private String id;
    private String groupCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

}
