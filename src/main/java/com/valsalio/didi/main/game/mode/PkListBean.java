/*
 * One page of a PK list response: the total page count, the page number and the rows of that page.
 * The outer class, RowsBean and every field type are serialisable, so a whole instance can be
 * Java-serialised. Every getter returns the stored value unchanged, so fields missing from the
 * response read as null, or as 0 for numbers.
 */
package com.valsalio.didi.main.game.mode;

import java.io.Serializable;
import java.util.List;

public class PkListBean implements Serializable {
    /**
     * Both values are stored exactly as received; nothing here checks pageNo against totalPage.
     */
    private int totalPage;
    private int pageNo;
    /**
     * Null when the response has no rows, so callers must check before iterating.
     */
    private List<RowsBean> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One row of the list: the player (userId, userIcon, userName), the top entry (topId,
     * topUserId, topTime), the stake as amount and currency, and the order it belongs to.
     */
    public static class RowsBean implements Serializable {
        private String userId;
        private String userIcon;
        private String userName;
        private String topId;
        private String topUserId;
        private long topTime;
        /**
         * Kept as the server's text, so the decimal is not rounded through a double.
         */
        private String amount;
        private String currency;
        private String orderId;
        /**
         * These carry the same names as the two order fields that dealerOrder passes into a
         * payment.
         */
        private String orderExpireTime;
        private String orderExpireTimeId;
        private String playRecordId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTopId() {
            return topId;
        }

        public void setTopId(String topId) {
            this.topId = topId;
        }

        public String getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(String topUserId) {
            this.topUserId = topUserId;
        }

        public long getTopTime() {
            return topTime;
        }

        public void setTopTime(long topTime) {
            this.topTime = topTime;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderExpireTime() {
            return orderExpireTime;
        }

        public void setOrderExpireTime(String orderExpireTime) {
            this.orderExpireTime = orderExpireTime;
        }

        public String getOrderExpireTimeId() {
            return orderExpireTimeId;
        }

        public void setOrderExpireTimeId(String orderExpireTimeId) {
            this.orderExpireTimeId = orderExpireTimeId;
        }

        public String getPlayRecordId() {
            return playRecordId;
        }

        public void setPlayRecordId(String playRecordId) {
            this.playRecordId = playRecordId;
        }

    }

}
