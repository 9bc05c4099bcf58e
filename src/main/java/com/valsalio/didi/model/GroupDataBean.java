/*
 * Holds a flat set of fields for a group together with one user's membership in it: ids, times,
 * int status flags, settings and counts, each with a plain getter and setter. The only logic is in
 * two getters and one initializer: getGroupNum and getPeople turn a null into "0", and hasGroup
 * starts as true. Otherwise an int flag that is never set reads as 0 and a String reads as null.
 * No accessor checks a value against the codes listed in the field comment, and no field is
 * derived from another, so every setter changes exactly one value.
 */
package com.valsalio.didi.model;

public class GroupDataBean {

    /**
     * id : --主键id
     * userId : --用户ID
     * groupId : -群ID
     * joinTime : -加群时间
     * beInviteUserId : -邀请加群人ID
     * beOwnerTime : -成为管理员时间（根据权限按时间排序）或群主被转让时间
     * memberLeval : -成员等级
     * mutedStatus : -禁言状态 0：正常 1:禁言
     * additionalStatus : -禁止普通成员加人状态0：不禁止，1：禁止（群主设置）
     * authStatus : -审核状态0：未审核 1：已审核
     * muteNotifications : -消息免打扰 0：开启 1：关闭
     * nickName : -群成员备注
     * userHeadImg : -用户头像
     * channelCode : -频道号
     * screenshotsReminderStatus : -截屏提醒
     * forbiddenWordsStatus : -禁止自动回复开关 0：关闭 1：开启
     * groupForbiddenWordsStatus : -全员禁言 0：关闭 1：开启
     * memberSingleChatStatus : -成员单聊开关 0：关闭， 1：开启
     * sendPicturesStatus : -发送图片状态 0：关闭， 1：开启
     * sendConnectionStatus : -分享链接状态 0：关闭， 1：开启
     * copyMessagesStauts : -复制已读 0：关闭， 1：开启
     * stickyStatus : -置顶状态 0：关闭， 1：开启
     * people : -群人数
     * addCheck : -是否需要审批 0：需要 1: 不需要
     * inviteAuth : -成员邀请权限 0:群成员邀请 1:管理员
     * saveTime : -通讯录保存时间
     * city : -城市
     * country : -国家
     * groupName : 群名称
     * groupProfile : 群介绍
     * groupCode : 群号码
     * groupStatus : 群状态 0:正常 1:有违规管理员 2:群违规
     * groupLevel : 成员等级开启状态 0:未开启 1：已开启
     * groupAvatar : 群头像
     * maxPeople : 群可容纳最大人数
     * userType : 用户类型 1:普通用户  2:电商用户
     * groupType : 群类型 1:真人聊天群 2:单机聊天群 3:官方群
     * groupTab Channel 1 Group 0
     * memberNotes  成员备注
     * hasGroup  是否存在
     * groupNum  群  群人数
     */

    private String gdmlqs;
    private String gtmn;
    private String id;
    private String userId;
    private String groupId;
    private String joinTime;
    private String beInviteUserId;
    private String beOwnerTime;
    /**
     * memberLeval and memberLevelStatus further down are separate fields with their own accessors,
     * so setting one never changes the other.
     */
    private int memberLeval;
    private int mutedStatus;
    private int additionalStatus;
    private int authStatus;
    private int muteNotifications;
    private String nickName;
    private String userHeadImg;
    private String channelCode;
    private int screenshotsReminderStatus;
    private int forbiddenWordsStatus;
    private int groupForbiddenWordsStatus;
    private int memberSingleChatStatus;
    private int sendPicturesStatus;
    private int sendConnectionStatus;
    private int copyMessagesStauts;
    private int stickyStatus;
    private String people;
    private int addCheck;
    private int inviteAuth;
    private String city;
    private String country;
    private String groupName;
    private String groupProfile;
    private String groupCode;
    private int groupStatus;
    private int groupLevel;
    private String groupAvatar;
    private int maxPeople;
    private int userType;
    private int groupType;
    private int groupTab;
    private String memberNotes;
    /**
     * Declared long here, while ChatListBean in GroupChatListBean holds a saveTime of type int, so
     * copying this value into that model needs a narrowing cast, and values above
     * Integer.MAX_VALUE would not survive it.
     */
    private long saveTime;
    private int inGroup;
    private int sendRedpacketStatus;
    /**
     * Starts true, so a bean built without a setHasGroup call reports true from both isHasGroup
     * and getHasGroup; only setHasGroup(false) turns it off.
     */
    private boolean hasGroup = true;
    private String groupNum;
    private int memberLevelStatus;
    private String limitString;

    public String getGdmlqs() {
        return gdmlqs;
    }

    public void setGdmlqs(String gdmlqs) {
        this.gdmlqs = gdmlqs;
    }

    public String getGtmn() {
        return gtmn;
    }

    public void setGtmn(String gtmn) {
        this.gtmn = gtmn;
    }

    public boolean isHasGroup() {
        return hasGroup;
    }

    /** Same as isHasGroup(), for callers that use the property name hasGroup. */
    public boolean getHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
    }

    /**
     * Only null is replaced. Example: never set returns "0", set to "" returns "", and set to "12"
     * returns "12"; an empty or non-numeric string comes back unchanged.
     */
    public String getGroupNum() {
        return groupNum==null?"0":groupNum;
    }

    /**
     * Stores null as given; the "0" substitution happens only when the value is read.
     */
    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getLimitString() {
        return limitString;
    }

    public void setLimitString(String limitString) {
        this.limitString = limitString;
    }

    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public int getGroupTab() {
        return groupTab;
    }

    public void setGroupTab(int groupTab) {
        this.groupTab = groupTab;
    }

    public int getSendRedpacketStatus() {
        return sendRedpacketStatus;
    }

    public void setSendRedpacketStatus(int sendRedpacketStatus) {
        this.sendRedpacketStatus = sendRedpacketStatus;
    }

    public String getMemberNotes() {
        return memberNotes;
    }

    public void setMemberNotes(String memberNotes) {
        this.memberNotes = memberNotes;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberLevelStatus() {
        return memberLevelStatus;
    }

    public void setMemberLevelStatus(int memberLevelStatus) {
        this.memberLevelStatus = memberLevelStatus;
    }

    public String getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(String groupProfile) {
        this.groupProfile = groupProfile;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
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

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public int getScreenshotsReminderStatus() {
        return screenshotsReminderStatus;
    }

    /**
     * Like the other status setters, this accepts any int; nothing limits it to the 0/1 codes
     * listed above.
     */
    public void setScreenshotsReminderStatus(int screenshotsReminderStatus) {
        this.screenshotsReminderStatus = screenshotsReminderStatus;
    }

    public int getForbiddenWordsStatus() {
        return forbiddenWordsStatus;
    }

    public void setForbiddenWordsStatus(int forbiddenWordsStatus) {
        this.forbiddenWordsStatus = forbiddenWordsStatus;
    }

    public int getGroupForbiddenWordsStatus() {
        return groupForbiddenWordsStatus;
    }

    public void setGroupForbiddenWordsStatus(int groupForbiddenWordsStatus) {
        this.groupForbiddenWordsStatus = groupForbiddenWordsStatus;
    }

    public int getMemberSingleChatStatus() {
        return memberSingleChatStatus;
    }

    public void setMemberSingleChatStatus(int memberSingleChatStatus) {
        this.memberSingleChatStatus = memberSingleChatStatus;
    }

    public int getSendPicturesStatus() {
        return sendPicturesStatus;
    }

    public void setSendPicturesStatus(int sendPicturesStatus) {
        this.sendPicturesStatus = sendPicturesStatus;
    }

    public int getSendConnectionStatus() {
        return sendConnectionStatus;
    }

    public void setSendConnectionStatus(int sendConnectionStatus) {
        this.sendConnectionStatus = sendConnectionStatus;
    }

    public int getCopyMessagesStauts() {
        return copyMessagesStauts;
    }

    public void setCopyMessagesStauts(int copyMessagesStauts) {
        this.copyMessagesStauts = copyMessagesStauts;
    }

    public int getStickyStatus() {
        return stickyStatus;
    }

    public void setStickyStatus(int stickyStatus) {
        this.stickyStatus = stickyStatus;
    }

    /**
     * Same null-to-"0" rule as getGroupNum. By contrast, ChatListBean.getPeople returns null when
     * its field is unset.
     */
    public String getPeople() {
        return people==null?"0":people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public int getAddCheck() {
        return addCheck;
    }

    public void setAddCheck(int addCheck) {
        this.addCheck = addCheck;
    }

    public int getInviteAuth() {
        return inviteAuth;
    }

    public void setInviteAuth(int inviteAuth) {
        this.inviteAuth = inviteAuth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * maxPeople is an int while people and groupNum are Strings, so checking the count against
     * this limit requires parsing one of those strings first.
     */
    public int getMaxPeople() {
        return maxPeople;
    }

    public void setMaxPeople(int maxPeople) {
        this.maxPeople = maxPeople;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Any int is stored; nothing checks it against the group type codes listed above or relates it
     * to groupTab.
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
