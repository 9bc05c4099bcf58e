/*
 * Holds one page of contact rows and gives each row a sort key built from its name. setPinYin
 * converts a name through Cn2Spell and derives firstLetter from the result. compareTo orders rows
 * by that firstLetter and pinYin, so setPinYin or setFirstLetter must have run on each row before
 * a sort for the order to mean anything. Rows sorted this way come out as letter rows by pinyin,
 * then "#" rows, then rows with no firstLetter.
 */
package com.valsalio.didi.model;

import android.text.TextUtils;
import com.valsalio.didi.utils.Cn2Spell;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsLsitBean implements Serializable {
    /**
     * An ArrayList rather than a List, stored and returned by reference, and null until setRows
     * runs.
     */
    private ArrayList<RowsBean> rows;
    private int pageNo;

    public ArrayList<RowsBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * compareTo looks only at firstLetter and pinYin, while equals stays Object identity, so
     * distinct rows with the same pinyin compare as 0. A TreeSet or TreeMap keyed on rows would
     * keep only one of them, whereas sorting a List keeps both.
     */
    public static class RowsBean implements Serializable, Comparable<RowsBean> {
        private String id;
        private String userId;
        private String friendId;
        private String friendNickName;
        private String friendHeadImg;
        private String friendNotes;
        private String userNickName;
        private String nickName;
        private String userHeadImg;
        private String userHeadImgPath;
        private String inviteCode;
        /**
         * Rank, vip and invite code type are Strings here, not ints, and are stored without
         * parsing.
         */
        private String inviteCodeType;
        private String userRank;
        private String vipType;
        private String vipExpireTime;
        private String friendVipType;
        private String friendUserRank;
        private String friendInviteCodeType;
        /**
         * userType and friendType are ints that read 0 when unset.
         */
        private int userType;
        private int friendType;
        private int t;
        private int topFlag;
        private int noNoticeFlag;
        /**
         * The accessors drop the is prefix (setSelect, setInGroup), so bean tools see properties
         * named select and inGroup; both start false.
         */
        private boolean isSelect;
        private boolean isInGroup;
        /**
         * setPinYin writes these two together, but setFirstLetter can replace firstLetter alone,
         * after which they no longer match; there is no plain setter for pinYin.
         */
        private String firstLetter;
        private String pinYin;
        private String content;
        /**
         * isFocus and likeStatus are ints, not booleans, and no values are checked here.
         */
        private int isFocus;
        private int likeStatus;
        private int numberOfPoints;
        /**
         * The accessors are isTranslate and setTranslate; translateText is set separately and
         * nothing links the two.
         */
        private boolean isTranslate;
        private String translateText;
        /** Stores the pinyin of name and derives firstLetter from it: A-Z, or "#" for anything else. */
        public void setPinYin(String name) {
        // The name argument is the input to Cn2Spell, not a pinyin string; the converted result
        // replaces pinYin even when it is null or empty.
        pinYin = Cn2Spell.getPinYin(name);
        // TextUtils.isEmpty is true for null as well as "", so a failed or blank conversion files
        // the row under "#".
        if (TextUtils.isEmpty(pinYin)) {
        firstLetter = "#";
        } else {
        // Only the first character decides: a pinyin of "zhang" gives "Z", while "3abc" gives "3",
        // which the next line turns into "#".
        String letter = pinYin.substring(0, 1).toUpperCase();
        // matches checks the whole string, so only a single ASCII capital from A to Z passes;
        // accented or other letters go to "#".
        firstLetter = letter.matches("[A-Z]") ? letter : "#";
        }
        }
        /** Contact order: by pinyin ignoring case, entries under "#" last. */
        @Override
        public int compareTo(RowsBean other) {
        // Returning -1 puts this row before a null argument.
        if (other == null) return -1;
        boolean noLetter = TextUtils.isEmpty(firstLetter), otherNoLetter = TextUtils.isEmpty(other.firstLetter);
        // Rows without a firstLetter go after rows with one and tie with each other; for example,
        // this null against other "A" gives 1.
        if (noLetter || otherNoLetter) return noLetter == otherNoLetter ? 0 : (noLetter ? 1 : -1);
        // Two "#" rows tie whatever their pinyin, so a stable sort such as Collections.sort keeps
        // their input order.
        if (firstLetter.equals("#") && other.firstLetter.equals("#")) return 0;
        // "#" sorts after every letter: "#" against "B" gives 1, and "B" against "#" gives -1.
        if (firstLetter.equals("#")) return 1;
        if (other.firstLetter.equals("#")) return -1;
        boolean noPinYin = TextUtils.isEmpty(pinYin), otherNoPinYin = TextUtils.isEmpty(other.pinYin);
        // A letter row with an empty pinYin, which can happen after setFirstLetter, goes after the
        // rows that have one.
        if (noPinYin || otherNoPinYin) return noPinYin == otherNoPinYin ? 0 : (noPinYin ? 1 : -1);
        // Letter rows compare by the full pinyin, not by firstLetter: "li" against "Liu" is
        // negative, being the shorter string with equal leading letters, and "wang" against "li"
        // is positive.
        return pinYin.compareToIgnoreCase(other.pinYin);
        }
        /**
         * Overrides only firstLetter; pinYin keeps its last value, and compareTo uses both.
         */
        public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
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

        public String getFriendNotes() {
            return friendNotes;
        }

        public void setFriendNotes(String friendNotes) {
            this.friendNotes = friendNotes;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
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

        public String getUserHeadImgPath() {
            return userHeadImgPath;
        }

        public void setUserHeadImgPath(String userHeadImgPath) {
            this.userHeadImgPath = userHeadImgPath;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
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

        public String getFriendVipType() {
            return friendVipType;
        }

        public void setFriendVipType(String friendVipType) {
            this.friendVipType = friendVipType;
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

        public int getT() {
            return t;
        }

        public void setT(int t) {
            this.t = t;
        }

        public int getTopFlag() {
            return topFlag;
        }

        public void setTopFlag(int topFlag) {
            this.topFlag = topFlag;
        }

        public int getNoNoticeFlag() {
            return noNoticeFlag;
        }

        public void setNoNoticeFlag(int noNoticeFlag) {
            this.noNoticeFlag = noNoticeFlag;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public boolean isInGroup() {
            return isInGroup;
        }

        public void setInGroup(boolean isInGroup) {
            this.isInGroup = isInGroup;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public String getPinYin() {
            return pinYin;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsFocus() {
            return isFocus;
        }

        public void setIsFocus(int isFocus) {
            this.isFocus = isFocus;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public int getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(int numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public boolean isTranslate() {
            return isTranslate;
        }

        public void setTranslate(boolean isTranslate) {
            this.isTranslate = isTranslate;
        }

        public String getTranslateText() {
            return translateText;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

        /**
         * pubKey is a String stored as given; it plays no part in the ordering.
         */
        private String pubKey;

        public String getPubKey() {
            return pubKey;
        }

        public void setPubKey(String pubKey) {
            this.pubKey = pubKey;
        }

    }

}
