/*
 * LitePal model for one group member's permissions and chat settings as stored for an account.
 * Each row ties memberId, userId and groupId together with int status codes whose meanings sit
 * beside each field. Because userId is a column, the same member of the same group can have a
 * separate row for each account.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class GroupMemberPermissionDB extends LitePalSupport {
    private String memberId;                // 群成员的user_id
    private String userId;                  // 当前用户的user_id
    private String groupId;                 // 群号
    /**
     * Held as text, as is userLevel, so level comparisons need a parse first.
     */
    private String memberLevel;             // 群成员等级
    /**
     * Every status field here reads 0 on a new object: not muted, no restriction, notifications
     * on, in the check group and not pinned.
     */
    private int mutedStatus;               // 群成员禁言状态，0正常,1禁言,2完全禁言
    private int additionalStatus;          // 群成员权限,0正常,1禁止加群
    private int muteNotifications;          // 群员桌面消息提醒, 0提醒，1不提醒
    /**
     * Here 0 means the member is included, while 0 in GroupChatDB.forbiddenWordsStatus means
     * checking is off, so the same name carries different meanings.
     */
    private int forbiddenWordsStatus;       // 是否将群成员加入发言鉴定组，0加入，1不加入
    private int stickyStatus;               // 会话置顶 0不置顶，1置顶
    private String userLevel;               // 用户等级

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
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

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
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

    public int getMuteNotifications() {
        return muteNotifications;
    }

    public void setMuteNotifications(int muteNotifications) {
        this.muteNotifications = muteNotifications;
    }

    public int getForbiddenWordsStatus() {
        return forbiddenWordsStatus;
    }

    public void setForbiddenWordsStatus(int forbiddenWordsStatus) {
        this.forbiddenWordsStatus = forbiddenWordsStatus;
    }

    public int getStickyStatus() {
        return stickyStatus;
    }

    public void setStickyStatus(int stickyStatus) {
        this.stickyStatus = stickyStatus;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    private int t;  // 接口返回的时间，增量更新

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
