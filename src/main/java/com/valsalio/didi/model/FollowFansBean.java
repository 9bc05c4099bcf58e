/*
 * Holds one user entry: an id, a nickname, an image, an int vip type and rank, an invite code with
 * an int code type, an int focus state and two int counts, each behind a plain getter and setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class FollowFansBean implements Serializable {
    private String id;
    private String nickName;
    private String userImg;
    private int vipType;
    private int userRank;
    /**
     * inviteCode is a String while inviteCodeType is an int; the two are set separately, with no
     * check that they match.
     */
    private String inviteCode;
    private int inviteCodeType;
    /**
     * isFocus is an int, and its accessors keep the is prefix as getIsFocus and setIsFocus, so the
     * bean property is named isFocus; no values are checked here.
     */
    private int isFocus;
    /**
     * focusNum and beFocusNum are independent ints; nothing keeps them in step with isFocus or
     * with each other.
     */
    private int focusNum;
    private int beFocusNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(int inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public int getBeFocusNum() {
        return beFocusNum;
    }

    public void setBeFocusNum(int beFocusNum) {
        this.beFocusNum = beFocusNum;
    }

}
