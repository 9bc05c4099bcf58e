/*
 * LitePal model for a chat robot's profile and capabilities, also Serializable so whole objects
 * can go through Java serialization. Besides plain accessors, it offers three boolean views over
 * int codes: isEnable and isCanAddGroup each read one field, and isShowEnableDialog combines two.
 */
package com.valsalio.didi.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class RobotChatDB extends LitePalSupport implements Serializable {
    private String userId;          // 机器人Id

    private String headBigImg;      // 机器人大头像

    private String headImg;         // 机器人小头像

    private String inviteCode;      // 机器人号

    private String nickName;        // 机器人昵称

    private String robotAbouttext;  // 机器人简介

    private String robotDescription;// 机器人说明

    /**
     * Reads 0, inline mode off, on a new object.
     */
    private int inlineType;         // 内联模式。0不启用，1启用

    /**
     * 0 allows joining, so a new object allows it.
     */
    private int joingroupsType;     // 加入群组，1禁止，0允许

    /**
     * The sense is inverted: 0 means authorised, so a new object, which holds 0, already counts as
     * enabled.
     */
    private int enable;             // 用户对机器人的授权状态，0已授权，1未授权

    private int showEnableDialog;   // 用户授权之后，建立和该用户的对话框后不提示

    private long latestVersion;      // 机器人能力版本号

    private int privacyType;

    /**
     * A single text column; any list structure inside it is up to the code that writes it.
     */
    private String commandlist;  //支持的命令

    private int robotVipType; // vip状态

    public int getRobotVipType() {
        return robotVipType;
    }

    public void setRobotVipType(int robotVipType) {
        this.robotVipType = robotVipType;
    }

    /**
     * True only when both codes are 0. enable 1 gives false whatever showEnableDialog holds, and
     * showEnableDialog 1 gives false even when authorised.
     */
    public boolean isShowEnableDialog() {
        return showEnableDialog == 0 && enable == 0;
    }

    /**
     * Any value other than 0, not just 1, counts as not enabled; for example, 2 gives false.
     */
    public boolean isEnable() {
        return enable == 0;
    }

    /**
     * Checks against 1 rather than 0, so every other code, including unexpected ones like 2,
     * allows joining.
     */
    public boolean isCanAddGroup() {
        return joingroupsType != 1;
    }

    public int getShowEnableDialog() {
        return showEnableDialog;
    }

    public void setShowEnableDialog(int showEnableDialog) {
        this.showEnableDialog = showEnableDialog;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadBigImg() {
        return headBigImg;
    }

    public void setHeadBigImg(String headBigImg) {
        this.headBigImg = headBigImg;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRobotAbouttext() {
        return robotAbouttext;
    }

    public void setRobotAbouttext(String robotAbouttext) {
        this.robotAbouttext = robotAbouttext;
    }

    public String getRobotDescription() {
        return robotDescription;
    }

    public void setRobotDescription(String robotDescription) {
        this.robotDescription = robotDescription;
    }

    public int getInlineType() {
        return inlineType;
    }

    public void setInlineType(int inlineType) {
        this.inlineType = inlineType;
    }

    public int getJoingroupsType() {
        return joingroupsType;
    }

    public void setJoingroupsType(int joingroupsType) {
        this.joingroupsType = joingroupsType;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCommandlist() {
        return commandlist;
    }

    public void setCommandlist(String commandlist) {
        this.commandlist = commandlist;
    }
}
