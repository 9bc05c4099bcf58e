/*
 * Pairs a list of GroupMemberInfoModel entries with a last flag and a gtmn string; each value is
 * null or false until set.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;

public class GroupMemberData100Bean {
    private boolean last;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getGtmn() {
        return gtmn;
    }

    public void setGtmn(String gtmn) {
        this.gtmn = gtmn;
    }

    public ArrayList<GroupMemberInfoModel> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<GroupMemberInfoModel> memberList) {
        this.memberList = memberList;
    }

    private String gtmn;

    private ArrayList<GroupMemberInfoModel> memberList;


}
