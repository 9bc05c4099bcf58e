/*
 * Holds a list of GroupMemberInfoModel entries for members who quit, together with a last flag and
 * the gdmlqs string; the getters and setters pass the list reference through unchanged.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;

public class GroupQultMemberData100Bean {

    private boolean last;
    private String gdmlqs;
    private ArrayList<GroupMemberInfoModel> quitList;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getGdmlqs() {
        return gdmlqs;
    }

    public void setGdmlqs(String gdmlqs) {
        this.gdmlqs = gdmlqs;
    }

    public ArrayList<GroupMemberInfoModel> getQuitList() {
        return quitList;
    }

    public void setQuitList(ArrayList<GroupMemberInfoModel> quitList) {
        this.quitList = quitList;
    }
}
