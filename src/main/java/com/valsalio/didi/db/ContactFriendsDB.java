/*
 * Holds one contact or friend as a LitePal row, serializable and sortable in lists. firstLetter
 * and pinYin are marked ignore, so they are never stored. setPinYin derives both in memory from a
 * display name, and getFirstLetter falls back to "#" when no letter is set. compareTo hands all
 * ordering to SortUtils.userCompare. getUserType derives its value from isRobot unless the field
 * holds -1; the remaining members are plain accessors.
 */
package com.valsalio.didi.db;

import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;
import com.valsalio.didi.utils.SortUtils;
import com.valsalio.didi.utils.StringUtil;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 好友
 */
public class ContactFriendsDB extends LitePalSupport implements Comparable<ContactFriendsDB>, Serializable {
    /**
     * Not persisted, so a row loaded from the database has no letter until setPinYin or
     * setFirstLetter runs again.
     */
    @org.litepal.annotation.Column(ignore = true)
    private String firstLetter;
    private String userId;
    private String friendId;
    private String friendNickName;
    private String friendHeadImg;
    private int userType; //用于区别 好友类型
    private int friendType; //用于区分 非好友 好友申请中 好友未接收申请 和好友
    private boolean isSelect;
    private String friendNotes;

    private String effectiveTime;
    /**
     * Also not persisted: it stays null on a loaded row until setPinYin is called with a name.
     */
    @org.litepal.annotation.Column(ignore = true)
    private String pinYin;
    private int t;
    private String email;
    private String mobile;
    private String inviteCode;
    private String gender;
    private String personalSign;
    private String areaCountryCode;
    private String areaCityCode;
    private int topFlag;//置顶标志，0：非置顶，1：置顶
    private boolean isRobot;
    private String vipType;
    private String vipExpireTime;
    private String inviteCodeType;
    private String userRank;
    private boolean isInGroup; //好友是否在群里
    private int noNoticeFlag;//是否免打扰

    public boolean isRobot() {
        return isRobot;
    }

    /** Same as isRobot(), for callers that use the property name robot. */
    public boolean getRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public int getNoNoticeFlag() {
        return noNoticeFlag;
    }

    public void setNoNoticeFlag(int noNoticeFlag) {
        this.noNoticeFlag = noNoticeFlag;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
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

    public int getUserType() {
        // -1 is the only stored value returned as is. Any other value, including one given to
        // setUserType, is replaced on each read. For example, setUserType(3) with isRobot false
        // yields the result of StringUtil.toInt("0"), and that result is written back into the
        // field.
        if (userType == -1) {
            return userType;
        }
        userType = StringUtil.toInt(isRobot ? "8" : "0");
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public void setInGroup(boolean inGroup) {
        isInGroup = inGroup;
    }

    public String getFriendNotes() {
        return friendNotes;
    }

    public void setFriendNotes(String friendNotes) {
        this.friendNotes = friendNotes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getAreaCountryCode() {
        return areaCountryCode;
    }

    public void setAreaCountryCode(String areaCountryCode) {
        this.areaCountryCode = areaCountryCode;
    }

    public String getAreaCityCode() {
        return areaCityCode;
    }

    public void setAreaCityCode(String areaCityCode) {
        this.areaCityCode = areaCityCode;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getPinYin() {
        return pinYin;
    }

    /**
     * The parameter is a display name, not pinyin; Cn2Spell.getPinYin converts it before the first
     * letter is taken.
     */
    public void setPinYin(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.pinYin = Cn2Spell.getPinYin(name);
            String firstLetter = "";
            if (!TextUtils.isEmpty(this.pinYin)) {
                // Only the first character is taken and upper-cased. If the pinyin were "zhang",
                // the letter would be "Z".
                firstLetter = this.pinYin.substring(0, 1).toUpperCase();
            }
            this.firstLetter = firstLetter;
            // Letters outside A-Z are grouped under "#". This covers a digit or symbol, or the
            // empty string left when the pinyin is empty.
            if (!firstLetter.matches("[A-Z]")) {
                this.firstLetter = "#";
            }
        } else { //设置默认值
            // The previous pinYin value is kept here; only the letter is reset.
            this.firstLetter = "#";
        }
    }

    public String getFirstLetter() {
        // Returns "#" when the letter is null or empty, as on a freshly loaded row.
        return TextUtils.isEmpty(firstLetter) ? "#" : firstLetter;
    }

    public int compareTo(ContactFriendsDB another) {
        return SortUtils.Companion.userCompare(this, another);
    }

}
