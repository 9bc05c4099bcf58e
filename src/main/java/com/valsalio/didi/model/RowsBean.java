/*
 * Holds one record that is read from JSON, stored through LitePalSupport and able to go through
 * Java serialization, mixing a user's profile fields, a friend's profile fields, and
 * friend-request and group fields. setPinYin turns a display name into its spelling and derives
 * the single index letter that getFirstLetter returns. compareTo orders records by applyTimeStamp
 * with the newest first. None of the other setters validate or convert their input, so each getter
 * returns exactly what was last set, or the Java default.
 */
package com.valsalio.didi.model;

import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class RowsBean extends LitePalSupport implements Comparable<RowsBean>, Serializable {

    /**
     * These two flags are changed only through setSelect and setInGroup; no other method here
     * reads them or sets them.
     */
    private boolean isSelect;
    private boolean isInGroup;
    private int pageNo;
    private int pageSize;
    //__id以id传输
    private @SerializedName("id")
    long __id;
    private String userId;
    private String userNickName;
    private String userHeadImg;
    private String userRank;
    private String inviteCode;
    private String inviteCodeType;
    private String vipType;
    private String vipExpireTime;
    private String friendNickName;
    private String friendHeadImg;
    private String friendUserRank;
    private String friendInviteCode;
    private String friendInviteCodeType;
    private String friendVipType;
    private String friendId;
    private int enabled;
    private String createdOn;
    private String updatedOn;
    /**
     * createdBy, updatedBy, version and attrs are typed Object, so they hold whatever value is
     * assigned to them. Because the class is Serializable, any value placed here must itself be
     * Serializable, or writing the record to an ObjectOutputStream throws
     * NotSerializableException.
     */
    private Object createdBy;
    private Object updatedBy;
    private Object version;
    private Object attrs;
    private String pubKey;

    /**
     * userHeadImgPath and friendHeadImgPath are kept separate from userHeadImg and friendHeadImg,
     * and no method here copies or derives one from the other.
     */
    private String userHeadImgPath;
    private String friendHeadImgPath;
    /**
     * setPinYin normally writes pinYin and firstLetter together, but setFirstLetter can overwrite
     * firstLetter alone and leave the two out of step.
     */
    private String pinYin;
    private String firstLetter;
    private int applyStatus;
    private String content;
    /**
     * applyTime is kept as text and is never parsed. compareTo uses only applyTimeStamp, so a
     * record whose timestamp was never set compares as 0 and sorts after every record with a
     * positive timestamp.
     */
    private String applyTime;
    //排序用的时间戳
    private long applyTimeStamp;
    private int userType;
    private int friendType;
    private int applyType;
    private String groupId;
    private String groupName;
    private String groupImg;
    private String channelCode;
    private String friendNotes;
    private int source;

    private int t;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getApplyTimeStamp() {
        return applyTimeStamp;
    }

    public void setApplyTimeStamp(long applyTimeStamp) {
        this.applyTimeStamp = applyTimeStamp;
    }



    public String getFriendInviteCode() {
        return friendInviteCode;
    }

    public void setFriendInviteCode(String friendInviteCode) {
        this.friendInviteCode = friendInviteCode;
    }

    public String getFriendUserRank() {
        return friendUserRank;
    }

    public void setFriendUserRank(String friendUserRank) {
        this.friendUserRank = friendUserRank;
    }

    public String getFriendInviteCodeType() {
        return friendInviteCodeType;
    }

    public void setFriendInviteCodeType(String friendInviteCodeType) {
        this.friendInviteCodeType = friendInviteCodeType;
    }

    public String getFriendVipType() {
        return friendVipType;
    }

    public void setFriendVipType(String friendVipType) {
        this.friendVipType = friendVipType;
    }

    /**
     * Replaces the letter derived by setPinYin without touching pinYin, so if both setters are
     * used, call this one after setPinYin.
     */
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

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPinYin() {
        return pinYin;
    }

  /**
   * Takes a display name, not a spelling. The name goes straight to Cn2Spell.getPinYin and the
   * result is stored in pinYin. firstLetter becomes the result's first character, upper-cased,
   * when that character is A to Z, and "#" otherwise. For a result "li" the letter is "L", and for
   * one starting with "8" it is "#". The name itself is not kept, and unlike
   * SortGroupInfo.setPinYin there is no empty-name check before the conversion.
   */
  public void setPinYin(String name) {
    pinYin = Cn2Spell.getPinYin(name);//名字处理后转成拼音
    // TextUtils.isEmpty treats null and "" alike, so an absent spelling lands in the "#" bucket
    // instead of failing on substring.
    if (TextUtils.isEmpty(pinYin) || TextUtils.isEmpty(pinYin.substring(0, 1))) {
      firstLetter = "#";
    } else {
      // This local variable shadows the field of the same name, so the branches below must assign
      // through this.firstLetter.
      String firstLetter = pinYin.substring(0, 1).toUpperCase();
      // The match runs after upper-casing, so a lower-case first character still counts. Digits,
      // punctuation and any character outside ASCII A to Z fall through to "#".
      if (!firstLetter.matches("[A-Z]")) {
        this.firstLetter = "#";
      } else {
        this.firstLetter = firstLetter;
      }
    }
  }

    /**
     * Returns null until setPinYin or setFirstLetter has been called.
     */
    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * The arguments are swapped against the natural order so that larger timestamps sort first.
     * With this at 200 and o at 100, Long.compare(100, 200) is negative, so this comes before o.
     * Long.compare also avoids the overflow that subtracting two longs could cause. Records with
     * equal timestamps compare as 0 even when their other fields differ.
     */
    @Override
    public int compareTo(RowsBean o) {
        return Long.compare(o.getApplyTimeStamp(), this.applyTimeStamp);
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public void setInGroup(boolean inGroup) {
        isInGroup = inGroup;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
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

    public long get__id() {
        return __id;
    }

    public void set__id(long id) {
        this.__id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public Object getAttrs() {
        return attrs;
    }

    public void setAttrs(Object attrs) {
        this.attrs = attrs;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getUserHeadImgPath() {
        return userHeadImgPath;
    }

    public void setUserHeadImgPath(String userHeadImgPath) {
        this.userHeadImgPath = userHeadImgPath;
    }

    public String getFriendHeadImgPath() {
        return friendHeadImgPath;
    }

    public void setFriendHeadImgPath(String friendHeadImgPath) {
        this.friendHeadImgPath = friendHeadImgPath;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getUserType() {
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

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getFriendNotes() {
        return friendNotes;
    }

    public void setFriendNotes(String friendNotes) {
        this.friendNotes = friendNotes;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
