/*
 * Models one page of a paged result: pageNo, pageSize, totalPage and totalRow describe the paging,
 * and rows holds this page's entries as RowsBean objects. Each row joins two users, one under
 * point-prefixed fields and one under sendInv-prefixed fields, with the invitation id, content and
 * creation time. Both classes only store values, so paging consistency, such as rows.size() not
 * exceeding pageSize, is not checked here.
 */
package com.valsalio.didi.model;

import java.util.List;

public class LikeList {

    /**
     * Four plain ints that read 0 until set; nothing here relates them, so totalPage is not
     * derived from totalRow and pageSize.
     */
    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    /**
     * Null until set, so an empty page and a missing rows value are different cases; getRows
     * returns whatever reference was last set.
     */
    private List<RowsBean> rows;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so rows can be created and parsed without a LikeList instance; the
     * sendInv block has the same profile fields as the point block but no counterpart of pointTime
     * and pointTimeType.
     */
    public static class RowsBean {

        /**
         * Profile of the point user: id, the pointTime and pointTimeType values, head image and
         * nickname, with its VIP and invite-code values further down.
         */
        private String pointUserId;
        /**
         * pointTime and pointTimeType are both kept as strings and never parsed here; any
         * formatting of them happens in the code that reads them.
         */
        private String pointTime;
        private String pointTimeType;
        private String pointHeadImg;
        private String pointNickname;
        /**
         * Profile of the sendInv user: id, nickname and head image, with VIP type and expiry,
         * invite-code type, rank and invite code further down.
         */
        private String sendInvUserId;
        private String sendInvUserNickname;
        private String sendInvUserHeadImg;
        /**
         * Identify and describe the invitation this row refers to; createdOn is a plain string,
         * like the other time values.
         */
        private String invitationId;
        private String invitationContent;
        private String createdOn;
        /**
         * Numeric fields read 0 when never set, which can't be told apart from a real 0 value.
         */
        private int pointVipType;
        private String pointVipExpireTime;
        private int pointInviteCodeType;
        private int pointUserRank;
        private String pointInviteCode;
        private String sendInvVipExpireTime;
        private int sendInvInviteCodeType;
        private int sendInvUserRank;
        private String sendInvInviteCode;
        private int sendInvVipType;

        public int getPointVipType() {
            return pointVipType;
        }

        public void setPointVipType(int pointVipType) {
            this.pointVipType = pointVipType;
        }

        public String getPointVipExpireTime() {
            return pointVipExpireTime;
        }

        public void setPointVipExpireTime(String pointVipExpireTime) {
            this.pointVipExpireTime = pointVipExpireTime;
        }

        public int getPointInviteCodeType() {
            return pointInviteCodeType;
        }

        public void setPointInviteCodeType(int pointInviteCodeType) {
            this.pointInviteCodeType = pointInviteCodeType;
        }

        public int getPointUserRank() {
            return pointUserRank;
        }

        public void setPointUserRank(int pointUserRank) {
            this.pointUserRank = pointUserRank;
        }

        public String getPointInviteCode() {
            return pointInviteCode;
        }

        public void setPointInviteCode(String pointInviteCode) {
            this.pointInviteCode = pointInviteCode;
        }

        public String getSendInvVipExpireTime() {
            return sendInvVipExpireTime;
        }

        public void setSendInvVipExpireTime(String sendInvVipExpireTime) {
            this.sendInvVipExpireTime = sendInvVipExpireTime;
        }

        public int getSendInvInviteCodeType() {
            return sendInvInviteCodeType;
        }

        public void setSendInvInviteCodeType(int sendInvInviteCodeType) {
            this.sendInvInviteCodeType = sendInvInviteCodeType;
        }

        public int getSendInvUserRank() {
            return sendInvUserRank;
        }

        public void setSendInvUserRank(int sendInvUserRank) {
            this.sendInvUserRank = sendInvUserRank;
        }

        public String getSendInvInviteCode() {
            return sendInvInviteCode;
        }

        public void setSendInvInviteCode(String sendInvInviteCode) {
            this.sendInvInviteCode = sendInvInviteCode;
        }

        public int getSendInvVipType() {
            return sendInvVipType;
        }

        public void setSendInvVipType(int sendInvVipType) {
            this.sendInvVipType = sendInvVipType;
        }

        public String getPointUserId() {
            return pointUserId;
        }

        public void setPointUserId(String pointUserId) {
            this.pointUserId = pointUserId;
        }

        public String getPointHeadImg() {
            return pointHeadImg;
        }

        public void setPointHeadImg(String pointHeadImg) {
            this.pointHeadImg = pointHeadImg;
        }

        public String getPointNickname() {
            return pointNickname;
        }

        public void setPointNickname(String pointNickname) {
            this.pointNickname = pointNickname;
        }

        public String getSendInvUserId() {
            return sendInvUserId;
        }

        public void setSendInvUserId(String sendInvUserId) {
            this.sendInvUserId = sendInvUserId;
        }

        public String getSendInvUserNickname() {
            return sendInvUserNickname;
        }

        public void setSendInvUserNickname(String sendInvUserNickname) {
            this.sendInvUserNickname = sendInvUserNickname;
        }

        public String getSendInvUserHeadImg() {
            return sendInvUserHeadImg;
        }

        public void setSendInvUserHeadImg(String sendInvUserHeadImg) {
            this.sendInvUserHeadImg = sendInvUserHeadImg;
        }

        public String getInvitationId() {
            return invitationId;
        }

        public void setInvitationId(String invitationId) {
            this.invitationId = invitationId;
        }

        public String getInvitationContent() {
            return invitationContent;
        }

        public void setInvitationContent(String invitationContent) {
            this.invitationContent = invitationContent;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public String getPointTime() {
            return pointTime;
        }

        public void setPointTime(String pointTime) {
            this.pointTime = pointTime;
        }

        /**
         * Returns the stored string as is; no conversion to a time or a fixed set of values
         * happens here.
         */
        public String getPointTimeType() {
            return pointTimeType;
        }

        public void setPointTimeType(String pointTimeType) {
            this.pointTimeType = pointTimeType;
        }
    }
}
