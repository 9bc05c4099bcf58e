/*
 * Holds the settings of one chat group: identity, name, avatar, owner, a row of int status
 * switches, member counts, location and creation time. Each getter returns its field unchanged,
 * null included, except getMaxPeople, which turns a missing value into "0".
 */
package com.valsalio.didi.model;

public class NewCenterAddGroupBean {

    /**
     * id : 06884e06-270b-4b1d-8397-895afc8dcdc5
     * groupName : 测试
     * groupStatus : 0
     * groupType : 1
     * groupTab : 0
     * groupProfile : null
     * groupAvatar : 84f2f916-af13-4e02-9f65-f844d5c00c62.jpg
     * addCheck : 0
     * inviteAuth : 0
     * screenshotsReminderStatus : 1
     * forbiddenWordsStatus : 1
     * memberSingleChatStatus : 0
     * sendPicturesStatus : 0
     * sendConnectionStatus : 0
     * copyMessagesStauts : 0
     * additionalMemberStatus : 0
     * groupNum : 121
     * saveTime : 0
     * groupCode : 3562348
     * country : null
     * city : null
     */

    private String id;
    private String groupName;
    private int groupStatus;
    private int groupType;
    private int groupTab;
    /**
     * The owner and creator ids do not appear in the sample above and stay null unless set.
     */
    private String groupOwnerUserId;
    private String groupProfile;
    private String groupAvatar;
    private String createUserUid;
    /**
     * These int switches default to 0 when never set. The sample shows each as 0 or 1, and this
     * class gives neither value a meaning.
     */
    private int addCheck;
    private int inviteAuth;
    private int screenshotsReminderStatus;
    private int forbiddenWordsStatus;
    private int memberSingleChatStatus;
    private int sendPicturesStatus;
    private int sendConnectionStatus;
    /**
     * The spelling "Stauts" is shared by this field, its getter and setter, and the sample key, so
     * renaming only one of them breaks the match.
     */
    private int copyMessagesStauts;
    private int additionalMemberStatus;
    /**
     * Stored as text even though the sample shows a plain number.
     */
    private String groupNum;
    private int saveTime;
    private String groupCode;
    /**
     * Country and city are null in the sample, and their getters pass that null through.
     */
    private String country;
    private String city;
    private String createdOn;
    /**
     * The only field given a non-null value on read; see getMaxPeople.
     */
    private String maxPeople;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Returns the raw int. The sample shows 1, and this class maps no values to meanings.
     */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupTab() {
        return groupTab;
    }

    public void setGroupTab(int groupTab) {
        this.groupTab = groupTab;
    }

    public String getGroupOwnerUserId() {
        return groupOwnerUserId;
    }

    public void setGroupOwnerUserId(String groupOwnerUserId) {
        this.groupOwnerUserId = groupOwnerUserId;
    }

    /**
     * May return null, as the sample's groupProfile is null.
     */
    public String getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(String groupProfile) {
        this.groupProfile = groupProfile;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getCreateUserUid() {
        return createUserUid;
    }

    public void setCreateUserUid(String createUserUid) {
        this.createUserUid = createUserUid;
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

    public int getCopyMessagesStauts() {
        return copyMessagesStauts;
    }

    public void setCopyMessagesStauts(int copyMessagesStauts) {
        this.copyMessagesStauts = copyMessagesStauts;
    }

    public int getAdditionalMemberStatus() {
        return additionalMemberStatus;
    }

    public void setAdditionalMemberStatus(int additionalMemberStatus) {
        this.additionalMemberStatus = additionalMemberStatus;
    }

    /**
     * Returns the count as text, so callers must parse it before doing arithmetic.
     */
    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * A plain int that defaults to 0 when never set, which matches the sample.
     */
    public int getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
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

    /**
     * Text in whatever format the source supplied; this class does not parse it.
     */
    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * A null maxPeople reads as "0", so a group without limit data shows zero instead of null; an
     * empty string is returned as it is.
     */
    public String getMaxPeople() {
        return maxPeople==null?"0":maxPeople;
    }

    /**
     * Storing null is allowed; the getter then reports "0".
     */
    public void setMaxPeople(String maxPeople) {
        this.maxPeople = maxPeople;
    }
}
