/*
 * A LitePal model for one member of a group chat. Each instance becomes a row holding the member's
 * ids, names, avatars, notes, account and VIP details and two sort keys, and rows are saved and
 * queried through LitePalSupport and LitePal's static queries. The type only holds values and
 * checks nothing, so empty, null or duplicate values are stored as given.
 * LastMessageTable.groupIsExistRobot counts these rows by groupId and ids to tell whether a bot is
 * already in a group. Serializable lets an instance travel whole through Java serialization, for
 * example as an Intent extra.
 */
package com.valsalio.didi.db;

import java.io.Serializable;
import org.litepal.crud.LitePalSupport;

public class GroupMemberDB extends LitePalSupport implements Serializable {
    /**
     * Matched against a bot's user id, together with groupId, by
     * LastMessageTable.groupIsExistRobot. LitePal maps field names to column names, so a where
     * clause must spell it "ids" as that method does.
     */
    private String ids;
    private String userId;
    private String groupId;
    private String nickName;
    private String userNickName;
    private String userHeadImg;
    private String memberNotes;
    private String friendNotes;
    private String friendNickName;
    private String friendHeadImg;
    /**
     * An int that defaults to 0. LitePal's update() and updateAll() leave fields holding their
     * type's default out of the SQL, so writing 0 over a stored value needs setToDefault with this
     * field's name before the update.
     */
    private int authStatus;
    private String userType;
    private String vipType;
    /**
     * Kept as a String, so a caller that orders or compares expiry times must parse it first and
     * handle null.
     */
    private String vipExpireTime;
    private String inviteCode;
    private String inviteCodeType;
    private String userRank;
    /**
     * The same default-value rule as authStatus applies: an update carrying 0 here changes nothing
     * in the stored row.
     */
    private int t;
    /**
     * The bean accessors below expose this as "robot", while Gson and LitePal read the field
     * itself as "isRobot". Setting it back to false through update() needs setToDefault, as with
     * the int fields.
     */
    private boolean isRobot;
    /**
     * Nothing here derives this or firstLetter from a name, so both stay null until a caller sets
     * them.
     */
    private String pinYin;
    private String firstLetter;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getMemberNotes() {
        return memberNotes;
    }

    public void setMemberNotes(String memberNotes) {
        this.memberNotes = memberNotes;
    }

    public String getFriendNotes() {
        return friendNotes;
    }

    public void setFriendNotes(String friendNotes) {
        this.friendNotes = friendNotes;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public String getFriendHeadImg() {
        return friendHeadImg;
    }

    public void setFriendHeadImg(String friendHeadImg) {
        this.friendHeadImg = friendHeadImg;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(String inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean isRobot) {
        this.isRobot = isRobot;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

}
