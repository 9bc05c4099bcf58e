/*
 * Holds three int sizes set together by the constructor; Serializable, so it can go through Java
 * object serialization.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GroupListNumBean implements Serializable{
    private int ownerSize;
    private int manageSize;
    private int joinSize;

    public int getOwnerSize() {
        return ownerSize;
    }

    public void setOwnerSize(int ownerSize) {
        this.ownerSize = ownerSize;
    }

    public int getManageSize() {
        return manageSize;
    }

    public void setManageSize(int manageSize) {
        this.manageSize = manageSize;
    }

    public int getJoinSize() {
        return joinSize;
    }

    public void setJoinSize(int joinSize) {
        this.joinSize = joinSize;
    }

    /**
     * The only constructor, so all three sizes must be supplied; nothing checks them for
     * negatives.
     */
    public GroupListNumBean(int ownerSize, int manageSize, int joinSize) {
        this.ownerSize = ownerSize;
        this.manageSize = manageSize;
        this.joinSize = joinSize;
    }
}
