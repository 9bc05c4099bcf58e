/*
 * Holds one page of share records. pageNo, pageSize, totalPage and totalRow describe the page, and
 * rows holds one nested RowsBean per share. Each row carries two sets of user attributes, one
 * prefixed share and one prefixed sendInv, plus an invitation id and two separate text fields.
 * Every value is plain data changed through its setter; nothing here computes totals, checks rows
 * against pageSize, or parses the time strings.
 */
package com.valsalio.didi.model;

import java.util.List;

/**
 * 分享记录
 */
public class ShareList {

    /**
     * The paging numbers are stored as given. totalPage is not derived from totalRow and pageSize
     * here, so the three can disagree.
     */
    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    /**
     * Refers to the nested ShareList.RowsBean below, which shadows the model class
     * com.valsalio.didi.model.RowsBean inside this file.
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

    /**
     * Returns the stored list reference itself, or null if none was set, so callers need a null
     * check before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One share entry. The share-prefixed and sendInv-prefixed fields describe two users with the
     * same set of attributes: nickname, id, head image, invite code, rank, code type, VIP type and
     * expiry.
     */
    public static class RowsBean {

        /**
         * Text fields default to null and are returned exactly as set; nothing here trims or
         * checks them.
         */
        private String shareNickname;
        private String sendInvUserNickname;
        private String sendInvUserId;
        private String invitationId;
        private String shareContent;
        private String invitationContent;
        /**
         * createdOn, shareTime and shareTimeType are separate strings, and no method relates or
         * converts them.
         */
        private String createdOn;
        private String shareUserId;
        private String shareHeadImg;
        private String shareTime;
        private String sendInvUserHeadImg;
        private String shareTimeType;

        /**
         * Rank, invite code type and VIP type are ints in this class, while the model RowsBean
         * keeps the matching user fields as Strings, so values cannot be copied between the two
         * without conversion.
         */
        private String shareInviteCode;
        private int shareUserRank;
        private int shareInviteCodeType;
        private int shareVipType;
        /**
         * Expiry times are held as strings, and no format is enforced here.
         */
        private String shareVipExpireTime;
        private String sendInvInviteCode;
        private int sendInvUserRank;
        private int sendInvInviteCodeType;
        private int sendInvVipType;
        private String sendInvVipExpireTime;

        public int getSendInvVipType() {
            return sendInvVipType;
        }

        public void setSendInvVipType(int sendInvVipType) {
            this.sendInvVipType = sendInvVipType;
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

        public int getShareVipType() {
            return shareVipType;
        }

        public void setShareVipType(int shareVipType) {
            this.shareVipType = shareVipType;
        }

        public String getShareVipExpireTime() {
            return shareVipExpireTime;
        }

        public void setShareVipExpireTime(String shareVipExpireTime) {
            this.shareVipExpireTime = shareVipExpireTime;
        }

        public int getShareInviteCodeType() {
            return shareInviteCodeType;
        }

        public void setShareInviteCodeType(int shareInviteCodeType) {
            this.shareInviteCodeType = shareInviteCodeType;
        }

        public int getShareUserRank() {
            return shareUserRank;
        }

        public void setShareUserRank(int shareUserRank) {
            this.shareUserRank = shareUserRank;
        }

        public String getShareInviteCode() {
            return shareInviteCode;
        }

        public void setShareInviteCode(String shareInviteCode) {
            this.shareInviteCode = shareInviteCode;
        }

        public String getShareUserId() {
            return shareUserId;
        }

        public void setShareUserId(String shareUserId) {
            this.shareUserId = shareUserId;
        }

        public String getShareHeadImg() {
            return shareHeadImg;
        }

        public void setShareHeadImg(String shareHeadImg) {
            this.shareHeadImg = shareHeadImg;
        }

        public String getShareNickname() {
            return shareNickname;
        }

        public void setShareNickname(String shareNickname) {
            this.shareNickname = shareNickname;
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

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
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

        public String getShareTime() {
            return shareTime;
        }

        public void setShareTime(String shareTime) {
            this.shareTime = shareTime;
        }

        /**
         * shareTimeType is a free string; this class neither lists nor checks the values it may
         * take.
         */
        public String getShareTimeType() {
            return shareTimeType;
        }

        public void setShareTimeType(String shareTimeType) {
            this.shareTimeType = shareTimeType;
        }
    }
}
