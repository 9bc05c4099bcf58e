/*
 * Models one group member for a sortable, letter-indexed member list, carrying the group's
 * profile, permission and VIP values plus a pinyin sort key derived from a name. setPinYin turns a
 * display name into pinyin through Cn2Spell, stores it as both pinYin and pinYinResult, and
 * derives firstLetter from its first character. compareTo then orders members by that letter group
 * and then by pinyin. So setPinYin, or both setFirstLetter and setPinYinResult, has to run on
 * every member before a list of them is sorted; the rest is plain getters and setters.
 */
package com.valsalio.didi.model;

import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;

import java.io.Serializable;

/**
 * Comparable so a list of members can be sorted by their natural order; Serializable so an
 * instance can go through Java serialization, which works only while every field stays a
 * serializable type.
 */
public class GroupMembersBean implements Comparable<GroupMembersBean>, Serializable{
    private String userHeadImg;
    private String userId;
    private String friendNotes;
    private String memberNotes;
    private int userRank;
    private int authStatus;//是否实名认证
    private int additionalStatus;
    /**
     * Sort key read by compareTo; setPinYin fills it with the same value as pinYin, but
     * setPinYinResult can replace it on its own.
     */
    private String pinYinResult;
    private String pinYin;
    /**
     * Index group: an upper-case letter from A to Z, or "#" for anything else; compareTo uses "#"
     * to push a member to the end.
     */
    private String firstLetter;
    private String userType;
    private String stickyStatus;//是否置顶
    private String copyMessagesStauts;//是否消息复制
    private String sendConnectionStatus;//是否发送链接
    private String sendPicturesStatus;//是否发送图片
    private String memberSingleChatStatus;//是否成员单聊
    private String forbiddenWordsStatus;
    private String screenshotsReminderStatus;//是否截屏提醒
    private String channelCode;//渠道码
    private int muteNotifications;//群消息免打扰
    private String nickName;

    private String id;
    private String groupId;//群聊id
    private int memberLeval;
    private String beInviteUserId;//被邀请人id
    private int mutedStatus;//是否被禁言
    private String joinTime;//加入时间
    private String beOwnerTime;//变为群主的时间
    private int vipType;
    private String vipExpireTime;//VIP到期时间
    private int inviteCodeType;//默认邀请码类型
    private String inviteCode;//邀请码

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPinYinResult() {
        return pinYinResult;
    }

    /**
     * Changes only the sort key and leaves pinYin and firstLetter as they were, so a member can
     * end up sorted by a key that differs from its shown pinyin.
     */
    public void setPinYinResult(String pinYinResult) {
        this.pinYinResult = pinYinResult;
    }

    public String getPinYin() {
        return pinYin;
    }

    /**
     * Takes a display name, not pinyin: the argument is converted here, and firstLetter and
     * pinYinResult are both rewritten on every call.
     */
    public void setPinYin(String name) {
        pinYin = Cn2Spell.getPinYin(name);//pinYin表示姓名对应的拼音
        // Copying into pinYinResult keeps the key used by compareTo in step with the new pinyin.
        this.pinYinResult = pinYin;
        // TextUtils.isEmpty is true for both null and "", so a name that Cn2Spell maps to nothing
        // lands in the "#" group instead of throwing in substring.
        if(TextUtils.isEmpty(pinYin)||pinYin.length()<=0){
            firstLetter = "#";
        }else {
            if(!TextUtils.isEmpty(pinYin)&&!TextUtils.isEmpty(pinYin.substring(0,1))){
                String firstLetterSrting = pinYin.substring(0,1).toUpperCase();
                // Only plain ASCII letters count after upper-casing: a result of "zhangsan" gives
                // "Z", while one starting with a digit or symbol, such as "3abc", gives "#".
                if (firstLetterSrting.matches("[A-Z]")){
                    firstLetter=firstLetterSrting;
                }else {
                    firstLetter="#";
                }
            }else {
                firstLetter="#";
            }
        }

    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * Overrides the derived letter without touching pinYinResult; a null here makes compareTo
     * throw NullPointerException when this bean is on the left of a comparison.
     */
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Puts lettered members before members in the "#" group, then orders by pinYinResult ignoring
     * case; both beans need firstLetter and pinYinResult set, or the equals and
     * compareToIgnoreCase calls throw NullPointerException.
     */
    @Override
    public int compareTo(GroupMembersBean bean) {
        //根据拼音的比较结果，设置所属组
        if(firstLetter.equals("#")&&!bean.getFirstLetter().equals("#")){
            // This member is "#" and the other is lettered, so a positive result sorts this one
            // after it.
            return 1;
        }else if (!firstLetter.equals("#")&&bean.getFirstLetter().equals("#")){
            return -1;
        }else {
            // Same group on both sides, including two "#" members, so pinyin decides: "li" comes
            // before "Wang" because case is ignored.
            return pinYinResult.compareToIgnoreCase(bean.getPinYinResult());
        }
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getBeInviteUserId() {
        return beInviteUserId;
    }

    public void setBeInviteUserId(String beInviteUserId) {
        this.beInviteUserId = beInviteUserId;
    }

    public String getBeOwnerTime() {
        return beOwnerTime;
    }

    public void setBeOwnerTime(String beOwnerTime) {
        this.beOwnerTime = beOwnerTime;
    }

    public int getMemberLeval() {
        return memberLeval;
    }

    public void setMemberLeval(int memberLeval) {
        this.memberLeval = memberLeval;
    }

    public int getMutedStatus() {
        return mutedStatus;
    }

    public void setMutedStatus(int mutedStatus) {
        this.mutedStatus = mutedStatus;
    }

    public int getAdditionalStatus() {
        return additionalStatus;
    }

    public void setAdditionalStatus(int additionalStatus) {
        this.additionalStatus = additionalStatus;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getMuteNotifications() {
        return muteNotifications;
    }

    public void setMuteNotifications(int muteNotifications) {
        this.muteNotifications = muteNotifications;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getScreenshotsReminderStatus() {
        return screenshotsReminderStatus;
    }

    public void setScreenshotsReminderStatus(String screenshotsReminderStatus) {
        this.screenshotsReminderStatus = screenshotsReminderStatus;
    }

    public String getForbiddenWordsStatus() {
        return forbiddenWordsStatus;
    }

    public void setForbiddenWordsStatus(String forbiddenWordsStatus) {
        this.forbiddenWordsStatus = forbiddenWordsStatus;
    }

    public String getMemberSingleChatStatus() {
        return memberSingleChatStatus;
    }

    public void setMemberSingleChatStatus(String memberSingleChatStatus) {
        this.memberSingleChatStatus = memberSingleChatStatus;
    }

    public String getSendPicturesStatus() {
        return sendPicturesStatus;
    }

    public void setSendPicturesStatus(String sendPicturesStatus) {
        this.sendPicturesStatus = sendPicturesStatus;
    }

    public String getSendConnectionStatus() {
        return sendConnectionStatus;
    }

    public void setSendConnectionStatus(String sendConnectionStatus) {
        this.sendConnectionStatus = sendConnectionStatus;
    }

    public String getCopyMessagesStauts() {
        return copyMessagesStauts;
    }

    public void setCopyMessagesStauts(String copyMessagesStauts) {
        this.copyMessagesStauts = copyMessagesStauts;
    }

    public String getStickyStatus() {
        return stickyStatus;
    }

    public void setStickyStatus(String stickyStatus) {
        this.stickyStatus = stickyStatus;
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

    public int getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(int inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }
}
