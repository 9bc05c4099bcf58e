/*
 * Holds a bot's profile data: ids, images, texts, several int type flags, a version number and a
 * list of commands. Most members are plain getters and setters. Two boolean helpers turn int flags
 * into answers: isCanAddGroup reads joingroupsType and isEnable reads enable. Because an int field
 * starts at 0, a new instance gives true for both until those fields are set.
 */
package com.valsalio.didi.model.bot;

import java.util.List;

public class SearchBotInfoModel {

    private int showEnableDialog;
    private String userId;
    private String headBigImg;
    private String headImg;
    private String inviteCode;
    private String nickName;
    private String robotAbouttext;
    private String robotDescription;
    private int inlineType;
    private int joingroupsType;
    private int privacyType;
    /**
     * Stays null until setCommandlist is called; getCommandlist returns the same reference, with
     * no copy.
     */
    private List<CommandBot> commandlist;
    private int enable;
    private int robotVipType;
    private long latestVersion;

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

    /**
     * True for every joingroupsType except 1. For example, 0 or 2 gives true and 1 gives false.
     */
    public boolean isCanAddGroup() {
        return !(joingroupsType == 1);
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

    public List<CommandBot> getCommandlist() {
        return commandlist;
    }

    public void setCommandlist(List<CommandBot> commandlist) {
        this.commandlist = commandlist;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getRobotVipType() {
        return robotVipType;
    }

    public void setRobotVipType(int robotVipType) {
        this.robotVipType = robotVipType;
    }

    /**
     * True only when enable is exactly 0, so enable 1 gives false. This reads the same field as
     * getEnable but inverts the sense a nonzero value might suggest.
     */
    public boolean isEnable() {
        return enable == 0;
    }

    /**
     * Describes one bot command: the owning robot's id, name and head image URL, and the command's
     * code and description text.
     */
    public static class CommandBot {
        private String robotId;
        private String robotNiceName;
        private String commandDesp;
        private String commandCode;
        private String robotHeadUrl;

        public String getRobotId() {
            return robotId;
        }

        public void setRobotId(String robotId) {
            this.robotId = robotId;
        }

        public String getRobotNiceName() {
            return robotNiceName;
        }

        public void setRobotNiceName(String robotNiceName) {
            this.robotNiceName = robotNiceName;
        }

        public String getCommandDesp() {
            return commandDesp;
        }

        public void setCommandDesp(String commandDesp) {
            this.commandDesp = commandDesp;
        }

        public String getCommandCode() {
            return commandCode;
        }

        public void setCommandCode(String commandCode) {
            this.commandCode = commandCode;
        }

        public String getRobotHeadUrl() {
            return robotHeadUrl;
        }

        public void setRobotHeadUrl(String robotHeadUrl) {
            this.robotHeadUrl = robotHeadUrl;
        }
    }
}
