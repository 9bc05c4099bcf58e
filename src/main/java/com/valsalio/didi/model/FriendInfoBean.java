/*
 * Holds one user's profile and relation data as fields with getters and setters, with no logic
 * beyond them. Most values are Strings kept as given, even when they look numeric, such as
 * invitationCount and computingPower. userMedalNum, userRank, vipType, inviteCodeType, pageNo and
 * pageSize are ints that read 0 until set. Because the class is Serializable, the whole object can
 * be written out with Java serialization, paging fields included.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class FriendInfoBean implements Serializable {

    private String id;
    private String inviteCode;
    private String userNickName;
    private String userHeadImg;
    private String invitationCount;
    private String mobile;
    private String personalSign;
    private String computingPower;
    private String friendApplyStatus;
    /**
     * isFriend starts false. Its accessors are getIsFriend and setIsFriend, so JavaBeans naming
     * sees a property called isFriend rather than friend.
     */
    private boolean isFriend;
    /**
     * pageNo and pageSize sit on the same object as the profile fields and default to 0.
     */
    private int pageNo;
    private int pageSize;
    private String level;
    private int userMedalNum;
    private int userRank; // 特权等级
    private String friendNotes;
    private String memberNotes;
    private int vipType;
    /**
     * vipExpireTime is held as text, not as a parsed time, so any comparison with another time
     * needs parsing by the caller.
     */
    private String vipExpireTime;
    /**
     * pubKey is stored exactly as set, and nothing here checks its format.
     */
    private String pubKey;

    public String getFriendType() {
        return friendType;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    /**
     * friendType and inviteCodeType are declared between methods. Where a field is declared in the
     * class body does not change how it is stored or accessed.
     */
    private String friendType;

    public int getUserMedalNum() {
        return userMedalNum;
    }

    public void setUserMedalNum(int userMedalNum) {
        this.userMedalNum = userMedalNum;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    private int inviteCodeType;

    public int getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(int inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getFriendApplyStatus() {
        return friendApplyStatus;
    }

    public void setFriendApplyStatus(String friendApplyStatus) {
        this.friendApplyStatus = friendApplyStatus;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(String invitationCount) {
        this.invitationCount = invitationCount;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getComputingPower() {
        return computingPower;
    }

    public void setComputingPower(String computingPower) {
        this.computingPower = computingPower;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFriendNotes() {
        return friendNotes;
    }

    public void setFriendNotes(String friendNotes) {
        this.friendNotes = friendNotes;
    }

    public String getMemberNotes() {
        return memberNotes;
    }

    public void setMemberNotes(String memberNotes) {
        this.memberNotes = memberNotes;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
