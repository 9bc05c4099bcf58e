/*
 * Models one page of comment rows: the outer object holds a list of RowsBean plus a page number
 * and a total row count, and each RowsBean is a flat record of Strings, ints and one boolean with
 * plain accessors. Nothing here fetches, validates or links rows; the page fields are stored as
 * given and are not checked against the list size. Both classes are Serializable, so the nested
 * RowsBean must stay Serializable for a whole page to serialize.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable {
    /**
     * getRows returns null until setRows runs, so callers can see null as well as an empty list.
     */
    private List<RowsBean> rows;
    private int pageNo;
    private int totalRow;

    /**
     * Returns the stored reference itself, so edits made through it change this page.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    /**
     * The fields fall into groups by prefix: unprefixed ones for the row's own user, then reply,
     * beReply and invitation groups, then counters and a flag. The groups share no logic and are
     * set one field at a time.
     */
    public static class RowsBean implements Serializable {
        /**
         * RowsBean keeps Object identity for equals and hashCode, so two rows with the same id are
         * still distinct to contains, indexOf or a HashSet.
         */
        private String id;
        private String userId;
        private String userImg;
        /**
         * userRank and vipType are ints that read 0 when never set, which cannot be told apart
         * from an explicit 0.
         */
        private int userRank;
        private int vipType;
        private String replyUserId;
        private String replyName;
        private String replyImg;
        private String replyComment;
        /**
         * replyTime and replyTimeType are both plain Strings; nothing in this class parses or
         * formats them.
         */
        private String replyTime;
        private String replyTimeType;
        /**
         * The reply side carries a rank, a vip type, an invite code and an invite code type: all
         * ints except the String code.
         */
        private int replyUserRank;
        private int replyVipType;
        private String replyInviteCode;
        private int replyInviteCodeType;
        /**
         * The beReply group is five Strings with no numeric fields, unlike the reply and
         * invitation groups.
         */
        private String beReplyUserId;
        private String beReplyId;
        private String beReplyName;
        private String beReplyImg;
        private String beReplyContent;
        /**
         * The invitation group repeats the reply group's shape: id and text Strings, plus int
         * rank, vip type and invite code type.
         */
        private String invitationId;
        private String invitationUserImg;
        private String invitationUserName;
        private int invitationUserRank;
        private int invitationVipType;
        private String invitationInviteCode;
        private int invitationInviteCodeType;
        private String invitationContent;
        /**
         * The accessors are isDelete and setDelete, so bean tools see a property named delete; the
         * field defaults to false.
         */
        private boolean isDelete;
        /**
         * likeStatus is an int rather than a boolean, and no values are checked here.
         */
        private int likeStatus;
        /**
         * These four counters are plain ints with no lower bound; the setters accept negative
         * values, and nothing keeps them in step with any list.
         */
        private int praiseNum;
        private int numberOfPoints;
        private int sharedTimes;
        private int commentTimes;
        /**
         * Stored as an uninterpreted String.
         */
        private String limitsOfAuthority;

        /**
         * Each RowsBean accessor reads or writes one field directly, with no copying, trimming or
         * validation.
         */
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

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public String getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(String replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyName() {
            return replyName;
        }

        public void setReplyName(String replyName) {
            this.replyName = replyName;
        }

        public String getReplyImg() {
            return replyImg;
        }

        public void setReplyImg(String replyImg) {
            this.replyImg = replyImg;
        }

        public String getReplyComment() {
            return replyComment;
        }

        public void setReplyComment(String replyComment) {
            this.replyComment = replyComment;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public String getReplyTimeType() {
            return replyTimeType;
        }

        public void setReplyTimeType(String replyTimeType) {
            this.replyTimeType = replyTimeType;
        }

        public int getReplyUserRank() {
            return replyUserRank;
        }

        public void setReplyUserRank(int replyUserRank) {
            this.replyUserRank = replyUserRank;
        }

        public int getReplyVipType() {
            return replyVipType;
        }

        public void setReplyVipType(int replyVipType) {
            this.replyVipType = replyVipType;
        }

        public String getReplyInviteCode() {
            return replyInviteCode;
        }

        public void setReplyInviteCode(String replyInviteCode) {
            this.replyInviteCode = replyInviteCode;
        }

        public int getReplyInviteCodeType() {
            return replyInviteCodeType;
        }

        public void setReplyInviteCodeType(int replyInviteCodeType) {
            this.replyInviteCodeType = replyInviteCodeType;
        }

        public String getBeReplyUserId() {
            return beReplyUserId;
        }

        public void setBeReplyUserId(String beReplyUserId) {
            this.beReplyUserId = beReplyUserId;
        }

        public String getBeReplyId() {
            return beReplyId;
        }

        public void setBeReplyId(String beReplyId) {
            this.beReplyId = beReplyId;
        }

        public String getBeReplyName() {
            return beReplyName;
        }

        public void setBeReplyName(String beReplyName) {
            this.beReplyName = beReplyName;
        }

        public String getBeReplyImg() {
            return beReplyImg;
        }

        public void setBeReplyImg(String beReplyImg) {
            this.beReplyImg = beReplyImg;
        }

        public String getBeReplyContent() {
            return beReplyContent;
        }

        public void setBeReplyContent(String beReplyContent) {
            this.beReplyContent = beReplyContent;
        }

        public String getInvitationId() {
            return invitationId;
        }

        public void setInvitationId(String invitationId) {
            this.invitationId = invitationId;
        }

        public String getInvitationUserImg() {
            return invitationUserImg;
        }

        public void setInvitationUserImg(String invitationUserImg) {
            this.invitationUserImg = invitationUserImg;
        }

        public String getInvitationUserName() {
            return invitationUserName;
        }

        public void setInvitationUserName(String invitationUserName) {
            this.invitationUserName = invitationUserName;
        }

        public int getInvitationUserRank() {
            return invitationUserRank;
        }

        public void setInvitationUserRank(int invitationUserRank) {
            this.invitationUserRank = invitationUserRank;
        }

        public int getInvitationVipType() {
            return invitationVipType;
        }

        public void setInvitationVipType(int invitationVipType) {
            this.invitationVipType = invitationVipType;
        }

        public String getInvitationInviteCode() {
            return invitationInviteCode;
        }

        public void setInvitationInviteCode(String invitationInviteCode) {
            this.invitationInviteCode = invitationInviteCode;
        }

        public int getInvitationInviteCodeType() {
            return invitationInviteCodeType;
        }

        public void setInvitationInviteCodeType(int invitationInviteCodeType) {
            this.invitationInviteCodeType = invitationInviteCodeType;
        }

        public String getInvitationContent() {
            return invitationContent;
        }

        public void setInvitationContent(String invitationContent) {
            this.invitationContent = invitationContent;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(int numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public int getSharedTimes() {
            return sharedTimes;
        }

        public void setSharedTimes(int sharedTimes) {
            this.sharedTimes = sharedTimes;
        }

        public int getCommentTimes() {
            return commentTimes;
        }

        public void setCommentTimes(int commentTimes) {
            this.commentTimes = commentTimes;
        }

        public String getLimitsOfAuthority() {
            return limitsOfAuthority;
        }

        public void setLimitsOfAuthority(String limitsOfAuthority) {
            this.limitsOfAuthority = limitsOfAuthority;
        }

    }

}
