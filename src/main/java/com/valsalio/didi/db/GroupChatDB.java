/*
 * LitePal model for one group as cached for a logged-in account: each instance maps to a row whose
 * columns come from the fields below. Each row carries userId, so the same group can be stored
 * separately for each account. Most settings are plain ints whose meaning comes from the code
 * lists beside each field, while several counts and times are kept as text. The accessors pass
 * values straight through, except getSaveTime, which turns a missing save time into "0".
 */
package com.valsalio.didi.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport gives each object LitePal's save, update and delete calls; none of them
 * are overridden here.
 */
public class GroupChatDB extends LitePalSupport {
    private String userId;          // 当前账号
    private String ids;             // 该消息接口复合条件最小的ID
    private String groupName;       // 群名称
    /**
     * A new object starts at 0, the enabled state, until setGroupStatus is called.
     */
    private int groupStatus;        // 群状态：0启动，1禁用
    private String groupAvatar;     // 群头像
    private String groupCode;       // 群号码
    private String people;          // 群人数
    private String city;            // 所在城市
    private String country;         // 所在国家
    /**
     * The two defaults agree. The initializer gives new Java objects 1, and the column default
     * gives 1 to rows the database fills in without this value, such as rows already present when
     * the column is added. Either way an unset entry counts as a multi-person group.
     */
    @Column(defaultValue = "1")
    private int groupType = 1;      // 0双人名片，1多人群组
    private String saveTime;        // 保存群通讯录的时间

    /**
     * A count held as text, like people, so comparing the two needs parsing first; as strings, "9"
     * sorts after "10".
     */
    private String maxPeople;               // 群人数上限
    private String groupLevel;              // 群等级
    /**
     * This field has no initializer, unlike groupType. A new object therefore holds 0, while a row
     * filled in by the database holds -1, so code that treats -1 as unset will not see it on a
     * fresh object.
     */
    @Column(defaultValue = "-1")
    private int groupTab;

    /**
     * Both gdmlqs and gtmn are text columns, so their default is the string "0", not a number.
     */
    @Column(defaultValue = "0")
    private String gdmlqs;
    @Column(defaultValue = "0")
    private String gtmn;
    private String updatedOn;       // 群信息修改时间，判断群信息更新
    private int t;                  // 刷新群列表时需要提交该字段

    // 群组设置
    private int groupOwnerType;         // 利用群号登录的用户身份，1群主，2管理员，3群员
    private String groupProfile;        // 群介绍
    /**
     * Every flag in this block with a 0/1 meaning starts at 0 on a new object, which is its
     * hidden, off or forbidden setting. inviteAuth also starts at 0, which is outside its two
     * listed codes.
     */
    private int memberLevelStatus;      // 隐藏群成员等级，0隐藏，1不隐藏
    private int addCheck;               // 是否需要群管理员审核申请
    private int inviteAuth;             // 邀请新成员权限，1所有成员，2群管理员及群主
    private int screenshotsReminderStatus;  // 截屏提醒, 0不提醒，1提醒
    private int forbiddenWordsStatus;       // 是否开启敏感词监测, 0关闭，1开启
    private int memberSingleChatStatus;     // 群组内成员可单聊，0禁止，1允许
    private int sendPicturesStatus;         // 允许群成员发送照片，0禁止，1允许
    private int sendConnectionStatus;       // 允许群成员发送链接, 0禁止，1允许
    private int copyMessagesStatus;         // 群消息复制。0禁止，1允许
    private int sendRedpacketStatus;        // 是否允许发送红包，0禁止，1允许

    private String createTime;

    // 临时控件使用的
    private boolean isSelect;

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

    public int getGroupTab() {
        return groupTab;
    }

    public void setGroupTab(int groupTab) {
        this.groupTab = groupTab;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getGroupOwnerType() {
        return groupOwnerType;
    }

    public void setGroupOwnerType(int groupOwnerType) {
        this.groupOwnerType = groupOwnerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(String groupProfile) {
        this.groupProfile = groupProfile;
    }

    public int getMemberLevelStatus() {
        return memberLevelStatus;
    }

    public void setMemberLevelStatus(int memberLevelStatus) {
        this.memberLevelStatus = memberLevelStatus;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getScreenshotsReminderStatus() {
        return screenshotsReminderStatus;
    }

    public void setScreenshotsReminderStatus(int screenshotsReminderStatus) {
        this.screenshotsReminderStatus = screenshotsReminderStatus;
    }

    public int getForbiddenWordsStatus() {
        return forbiddenWordsStatus;
    }

    public void setForbiddenWordsStatus(int forbiddenWordsStatus) {
        this.forbiddenWordsStatus = forbiddenWordsStatus;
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

    public int getCopyMessagesStatus() {
        return copyMessagesStatus;
    }

    public void setCopyMessagesStatus(int copyMessagesStatus) {
        this.copyMessagesStatus = copyMessagesStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSaveTime() {
        // Never returns null: an unset save time comes back as "0", so callers can parse or
        // compare it without a null check. The field itself stays null until setSaveTime is
        // called.
        return saveTime == null ? "0" : saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(String groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getMaxPeople() {
        return maxPeople;
    }

    public void setMaxPeople(String maxPeople) {
        this.maxPeople = maxPeople;
    }

    public int getSendRedpacketStatus() {
        return sendRedpacketStatus;
    }

    public void setSendRedpacketStatus(int sendRedpacketStatus) {
        this.sendRedpacketStatus = sendRedpacketStatus;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
