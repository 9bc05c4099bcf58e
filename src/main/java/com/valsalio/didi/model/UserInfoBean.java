/*
 * Data holder for a user's id, nickname, head image string, invite code and three int fields;
 * nothing is validated or derived.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    /**
     * A String, so any format is accepted; null until set.
     */
    private String id;
    private String nickName;
    private String headImg;
    private String inviteCode;
    /**
     * inviteCodeType, vipType and userRank are plain ints with no constants defined in this class,
     * each 0 until set, so an unset value reads the same as a stored 0.
     */
    private int inviteCodeType;
    private int vipType;
    private int userRank;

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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

}
