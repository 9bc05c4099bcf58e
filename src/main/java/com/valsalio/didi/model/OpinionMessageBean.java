/*
 * Holds one page of message rows with the page number that page belongs to. Each nested RowsBean
 * mixes integer codes (msgType, modelType, vipType, userRank, inviteCodeType) with text fields for
 * content, images, names, an invite code and post time, plus a boolean flag. The class only stores
 * values; the meaning of each integer code is not defined here, so any branching on them lives in
 * calling code. Both levels are Serializable, so a page can be passed as a whole.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class OpinionMessageBean implements Serializable {
    private List<RowsBean> rows;
    /**
     * Defaults to 0 until set; no check ties it to the rows actually present.
     */
    private int pageNo;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public static class RowsBean implements Serializable {
        private int msgType;
        private int modelType;
        private String content;
        /**
         * Kept beside content as a separate string; nothing here derives one from the other, so
         * both must be filled independently.
         */
        private String contentStr;
        private String contentImg;
        private String commentUserName;
        private String userImage;
        private int vipType;
        private int userRank;
        /**
         * Paired with inviteCodeType, an integer whose values are not interpreted in this class.
         */
        private String inviteCode;
        private int inviteCodeType;
        private String postTime;
        /**
         * Stored next to postTime as its own field; this class does not compute the description
         * from the time.
         */
        private String postTimeDecribe;
        /**
         * A boolean field defaults to false, so a row whose flag was never set returns false from
         * isDelFlag().
         */
        private boolean isDelFlag;
        /**
         * A text identifier kept exactly as given; no format is enforced.
         */
        private String invitationId;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public int getModelType() {
            return modelType;
        }

        public void setModelType(int modelType) {
            this.modelType = modelType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentStr() {
            return contentStr;
        }

        public void setContentStr(String contentStr) {
            this.contentStr = contentStr;
        }

        public String getContentImg() {
            return contentImg;
        }

        public void setContentImg(String contentImg) {
            this.contentImg = contentImg;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getInviteCodeType() {
            return inviteCodeType;
        }

        public void setInviteCodeType(int inviteCodeType) {
            this.inviteCodeType = inviteCodeType;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getPostTimeDecribe() {
            return postTimeDecribe;
        }

        public void setPostTimeDecribe(String postTimeDecribe) {
            this.postTimeDecribe = postTimeDecribe;
        }

        public boolean isDelFlag() {
            return isDelFlag;
        }

        public void setDelFlag(boolean isDelFlag) {
            this.isDelFlag = isDelFlag;
        }

        public String getInvitationId() {
            return invitationId;
        }

        public void setInvitationId(String invitationId) {
            this.invitationId = invitationId;
        }

    }

}
