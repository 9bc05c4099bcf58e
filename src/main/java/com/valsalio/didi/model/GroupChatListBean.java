/*
 * Holds three lists of group chat entries (joinList, ownerList, manageList) and defines the entry
 * type ChatListBean, which carries one group's settings plus a derived sort key and can be passed
 * through an Android Parcel. The outer class only stores and returns the list references it is
 * given; it never sorts, copies or checks them. An entry sorts by its key only after setPinYin has
 * run, because that call fills pinYin from Cn2Spell.getPinYin and derives firstLetter, and
 * compareTo reads both. writeToParcel and the Parcel constructor must keep the same field order,
 * since values are read back by position and not by name.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;
import com.valsalio.didi.utils.StringUtil;

import java.util.List;

public class GroupChatListBean {
    /**
     * Each list stays null until its setter runs, and the getter returns that same list object, so
     * a caller that adds to or removes from a returned list changes this bean's list too.
     */
    private List<ChatListBean> joinList;
    private List<ChatListBean> ownerList;
    private List<ChatListBean> manageList;

    public List<ChatListBean> getJoinList() {
        return joinList;
    }

    public void setJoinList(List<ChatListBean> joinList) {
        this.joinList = joinList;
    }

    public List<ChatListBean> getOwnerList() {
        return ownerList;
    }

    public void setOwnerList(List<ChatListBean> ownerList) {
        this.ownerList = ownerList;
    }

    public List<ChatListBean> getManageList() {
        return manageList;
    }

    public void setManageList(List<ChatListBean> manageList) {
        this.manageList = manageList;
    }

    /**
     * Entries that have both pinYin and firstLetter come before entries missing either; among
     * keyed entries, letters A to Z come before '#'; ties inside a group fall back to a
     * case-insensitive pinYin compare.
     */
    public static class ChatListBean implements Comparable<ChatListBean>, Parcelable {

        /**
         * id  群ID
         * groupName -群名称
         * groupStatus  -群状态 0:正常，1:有违规管理员，2:违规群
         * groupOwnerUserId  -群主ID
         * groupProfile   -群介绍
         * memberLevalStatus  -成员等级开关 0：关闭， 1：开启
         * groupAvatar  --头像
         * createUserUid  -群创建人用户ID
         * addCheck  -是否需要审批 0：需要 1: 不需要
         * inviteAuth   -成员邀请权限 0:群成员邀请 1:管理员
         * screenshotsReminderStatus  - 截屏提醒权限 0：关闭， 1：开启
         *              forbiddenWordsStatus  - 全员禁言权限 0：关闭， 1：开启
         *          memberSingleChatStatus  - 成员单聊开关 0：关闭， 1：开启
         *          sendPicturesStatus  - 发送图片状态 0：关闭， 1：开启
         *          sendConnectionStatus  - 分享链接状态 0：关闭， 1：开启
         *          copyMessagesStauts  - 复制已读 0：关闭， 1：开启
         *          additionalMemberStatus  - 禁止普通成员加人权限 0：关闭， 1：开启
         *          createTime  -创建时间
         *          people  -群人数   总人数 (例：6/100)
         *      saveTime  -保存时间
         *      nickName  -群成员备注
         *      groupCode  -群号码或群二维码（暂留）
         *      tag  -消息免打扰 0：关闭， 1：开启 默认关闭
         *
         *      maxPeople -群可容纳最大人数
         */
        private String id;
        private String groupName;
        private int groupStatus;
        private String groupOwnerUserId;
        private String groupProfile;
        private int memberLevalStatus;
        private String groupAvatar;
        private String createUserUid;
        private int addCheck;
        private int inviteAuth;
        private int screenshotsReminderStatus;
        private int forbiddenWordsStatus;
        private int memberSingleChatStatus;
        private int sendPicturesStatus;
        private int sendConnectionStatus;
        private int copyMessagesStauts;
        private int additionalMemberStatus;
        private String createTime;
        /**
         * people is a String while maxPeople is an int, so comparing the current count with the
         * limit needs the string parsed first.
         */
        private String people;
        private int maxPeople;
        private int saveTime;
        private String nickName;
        private String groupCode;
        private int tag;
        /**
         * Unlike the 0/1 int flags above, this is a boolean, and writeToParcel stores it as a
         * single byte, 1 for true and 0 for false.
         */
        private boolean isSelect;
        /**
         * pinYin holds the output of Cn2Spell.getPinYin, not the raw text passed to setPinYin;
         * setPinYin leaves firstLetter as one upper-case letter A to Z or '#'. Both are parceled,
         * so a restored entry sorts the same way without recomputing.
         */
        private String pinYin;
        private String firstLetter;
        private int groupTab;
        private int groupType;
        /**
         * The flag and the count are set separately, and nothing keeps isExistRobot in step with
         * existRobotNumber.
         */
        private boolean isExistRobot;
        private int existRobotNumber;
        /**
         * ids is a separate field from id, with its own accessors, and it is the last value
         * parceled.
         */
        private String ids;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getPinYin() {
            return pinYin;
        }

        public int getExistRobotNumber() {
            return existRobotNumber;
        }

        public void setExistRobotNumber(int existRobotNumber) {
            this.existRobotNumber = existRobotNumber;
        }

        public boolean isExistRobot() {
            return isExistRobot;
        }

        public void setExistRobot(boolean existRobot) {
            isExistRobot = existRobot;
        }

        public int getGroupTab() {
            return groupTab;
        }

        public void setGroupTab(int groupTab) {
            this.groupTab = groupTab;
        }


        /**
         * The argument is source text, not a key: it is passed through Cn2Spell.getPinYin and the
         * result is stored. A null or empty argument only sets firstLetter to '#' and leaves
         * pinYin as it was, so on a fresh entry pinYin stays null and compareTo treats the entry
         * as having no key at all.
         */
        public void setPinYin(String pinYin) {
            if (TextUtils.isEmpty(pinYin)) {
                this.firstLetter = "#";
            } else {
                this.pinYin = Cn2Spell.getPinYin(pinYin);
                // If conversion yields null or an empty string, the key falls back to '#'.
                if (TextUtils.isEmpty(this.pinYin) || TextUtils.isEmpty(this.pinYin.substring(0, 1))) {
                    this.firstLetter = "#";
                } else {
                    // Example: a result of "wang" gives "W"; a result starting with a digit, such
                    // as "3d", gives "3", which fails the A to Z match below and becomes '#'.
                    this.firstLetter = this.pinYin.substring(0, 1).toUpperCase();
                    if (!firstLetter.matches("[A-Z]")) {
                        this.firstLetter = "#";
                    }
                }


            }

        }


        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        /**
         * Stored as given, with no check. compareTo tests only for the literal '#', so any other
         * value, even a digit, is grouped with the letters and ordered by pinYin.
         */
        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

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

        public String getGroupOwnerUserId() {
            return groupOwnerUserId;
        }

        public void setGroupOwnerUserId(String groupOwnerUserId) {
            this.groupOwnerUserId = groupOwnerUserId;
        }

        public String getGroupProfile() {
            return groupProfile;
        }

        public void setGroupProfile(String groupProfile) {
            this.groupProfile = groupProfile;
        }

        public int getMemberLevalStatus() {
            return memberLevalStatus;
        }

        public void setMemberLevalStatus(int memberLevalStatus) {
            this.memberLevalStatus = memberLevalStatus;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPeople() {
            return people;
        }

        public void setPeople(String people) {
            this.people = people;
        }

        public int getMaxPeople() {
            return maxPeople;
        }

        public void setMaxPeople(int maxPeople) {
            this.maxPeople = maxPeople;
        }

        public int getSaveTime() {
            return saveTime;
        }

        public void setSaveTime(int saveTime) {
            this.saveTime = saveTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        /**
         * 0 means no special objects, such as file descriptors, are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 32 values in a fixed order that the Parcel constructor reads back one by one.
         * Adding, removing or reordering a write here without the same change there shifts every
         * later read onto the wrong value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.groupName);
            dest.writeInt(this.groupStatus);
            dest.writeString(this.groupOwnerUserId);
            dest.writeString(this.groupProfile);
            dest.writeInt(this.memberLevalStatus);
            dest.writeString(this.groupAvatar);
            dest.writeString(this.createUserUid);
            dest.writeInt(this.addCheck);
            dest.writeInt(this.inviteAuth);
            dest.writeInt(this.screenshotsReminderStatus);
            dest.writeInt(this.forbiddenWordsStatus);
            dest.writeInt(this.memberSingleChatStatus);
            dest.writeInt(this.sendPicturesStatus);
            dest.writeInt(this.sendConnectionStatus);
            dest.writeInt(this.copyMessagesStauts);
            dest.writeInt(this.additionalMemberStatus);
            dest.writeString(this.createTime);
            dest.writeString(this.people);
            dest.writeInt(this.saveTime);
            dest.writeString(this.nickName);
            dest.writeString(this.groupCode);
            dest.writeInt(this.tag);
            // maxPeople is written after tag, not in its declared position, and the constructor
            // reads it at that same position.
            dest.writeInt(this.maxPeople);
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
            dest.writeInt(this.groupTab);
            dest.writeInt(this.groupType);
            dest.writeByte(this.isExistRobot ? (byte) 1 : (byte) 0);
            dest.writeInt(this.existRobotNumber);
            dest.writeString(this.pinYin);
            dest.writeString(this.firstLetter);
            dest.writeString(this.ids);
        }

        /**
         * Leaves every int at 0, both booleans false and every String null until setters run, so
         * firstLetter is null and the entry has no sort key.
         */
        public ChatListBean() {
        }

        /**
         * Called by CREATOR to rebuild an entry; each read must match the type and position of the
         * corresponding write in writeToParcel.
         */
        protected ChatListBean(Parcel in) {
            this.id = in.readString();
            this.groupName = in.readString();
            this.groupStatus = in.readInt();
            this.groupOwnerUserId = in.readString();
            this.groupProfile = in.readString();
            this.memberLevalStatus = in.readInt();
            this.groupAvatar = in.readString();
            this.createUserUid = in.readString();
            this.addCheck = in.readInt();
            this.inviteAuth = in.readInt();
            this.screenshotsReminderStatus = in.readInt();
            this.forbiddenWordsStatus = in.readInt();
            this.memberSingleChatStatus = in.readInt();
            this.sendPicturesStatus = in.readInt();
            this.sendConnectionStatus = in.readInt();
            this.copyMessagesStauts = in.readInt();
            this.additionalMemberStatus = in.readInt();
            this.createTime = in.readString();
            this.people = in.readString();
            this.saveTime = in.readInt();
            this.nickName = in.readString();
            this.groupCode = in.readString();
            this.tag = in.readInt();
            this.maxPeople = in.readInt();
            // Any nonzero byte restores true, which matches the 1/0 written for this flag.
            this.isSelect = in.readByte() != 0;
            this.groupTab = in.readInt();
            this.groupType = in.readInt();
            this.isExistRobot = in.readByte() != 0;
            this.existRobotNumber = in.readInt();
            this.pinYin = in.readString();
            this.firstLetter = in.readString();
            this.ids = in.readString();
        }

        /**
         * Android's Parcel machinery looks up this public static field to rebuild single entries
         * and arrays of entries.
         */
        public static final Creator<ChatListBean> CREATOR = new Creator<ChatListBean>() {
            @Override
            public ChatListBean createFromParcel(Parcel source) {
                return new ChatListBean(source);
            }

            @Override
            public ChatListBean[] newArray(int size) {
                return new ChatListBean[size];
            }
        };


        /**
         * another must not be null, because its getters are called directly. Example: "li"/"L"
         * against "Wang"/"W" reaches the last branch and returns a negative value, so li sorts
         * first; "zhao"/"Z" against an entry whose firstLetter is '#' returns -1, so Z still comes
         * before '#'.
         */
        @Override
        public int compareTo(ChatListBean another) {
            // An entry whose own key was never derived sinks toward the end; two such entries are equal.
            if (StringUtil.isEmptyOrNull(this.pinYin) || StringUtil.isEmptyOrNull(this.firstLetter)) {
                return StringUtil.isEmptyOrNull(another.getPinYin()) || StringUtil.isEmptyOrNull(another.getFirstLetter()) ? 0 : 1;
            }
            if (StringUtil.isEmptyOrNull(another.getPinYin()) || StringUtil.isEmptyOrNull(another.getFirstLetter())) {
                return -1;
            }
            // 首字母为#的排在底部
            if (this.firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
                return 1;
            } else if (!this.firstLetter.equals("#") && another.getFirstLetter().equals("#")) {

                return -1;
            } else {

                // Both keys are letters or both are '#': the full pinYin strings are compared
                // ignoring case, so "Abc" and "abc" give 0.
                return this.pinYin.compareToIgnoreCase(another.getPinYin());
            }

        }
    }
}
