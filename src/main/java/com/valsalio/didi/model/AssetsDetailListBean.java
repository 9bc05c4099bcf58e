/*
 * A Serializable page of asset-detail rows: the outer class holds only the rows list, and each
 * RowsBean carries one entry's fields with plain getters and setters. Values are stored unchanged,
 * the Strings are null until set, and the ints default to 0.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class AssetsDetailListBean implements Serializable {
    /**
     * Null until set, not an empty list, so callers must check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static and Serializable, so rows can be built and passed on without the wrapper.
     */
    public static class RowsBean implements Serializable {
        private String id;
        private String waterId;
        /**
         * Both status and type are ints and read 0 when missing, which cannot be told apart from a
         * real 0.
         */
        private int status;
        private int type;
        /**
         * A String, so it must be parsed before any sums are made.
         */
        private String amount;
        private String currency;
        /**
         * Both createTime and createdOn are kept, each with its own accessor; nothing here links
         * them.
         */
        private String createTime;
        private String createdOn;
        private String cause;
        private String causeCode;
        /**
         * A String, unlike the int type above.
         */
        private String transactionType;
        private String description;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWaterId() {
            return waterId;
        }

        public void setWaterId(String waterId) {
            this.waterId = waterId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public String getCause() {
            return cause;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public String getCauseCode() {
            return causeCode;
        }

        public void setCauseCode(String causeCode) {
            this.causeCode = causeCode;
        }

        public String getTransactionType() {
            return transactionType;
        }

        public void setTransactionType(String transactionType) {
            this.transactionType = transactionType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }

}
