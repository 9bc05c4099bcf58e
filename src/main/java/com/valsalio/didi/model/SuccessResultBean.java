/*
 * Collects a group result: groupId and message, three more strings named gtn, gtmcn and gtmn, and
 * three lists of GroupInfoModel, GroupMemberPermissionModel and GroupMemberInfoModel. Every field
 * is null until its setter runs. The list getters return the stored lists themselves, so changes
 * made through a returned list show up in this object.
 */
package com.valsalio.didi.model;

import java.util.List;

public class SuccessResultBean {

    private String gtn;
    private String gtmcn;
    private String gtmn;
    private String groupId;
    private String message;
    /**
     * The three lists are independent; nothing here checks that their entries match groupId or
     * each other.
     */
    private List<GroupInfoModel> groupBase;
    private List<GroupMemberPermissionModel> memberAuth;
    private List<GroupMemberInfoModel> groupMember;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGtn() {
        return gtn;
    }

    public void setGtn(String gtn) {
        this.gtn = gtn;
    }

    public String getGtmcn() {
        return gtmcn;
    }

    public void setGtmcn(String gtmcn) {
        this.gtmcn = gtmcn;
    }

    public String getGtmn() {
        return gtmn;
    }

    public void setGtmn(String gtmn) {
        this.gtmn = gtmn;
    }

    public List<GroupInfoModel> getGroupBase() {
        return groupBase;
    }

    public void setGroupBase(List<GroupInfoModel> groupBase) {
        this.groupBase = groupBase;
    }

    public List<GroupMemberPermissionModel> getMemberAuth() {
        return memberAuth;
    }

    public void setMemberAuth(List<GroupMemberPermissionModel> memberAuth) {
        this.memberAuth = memberAuth;
    }

    public List<GroupMemberInfoModel> getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(List<GroupMemberInfoModel> groupMember) {
        this.groupMember = groupMember;
    }

}
