/*
 * Wraps a list of record rows with no page number or page total, so any paging state lives outside
 * this class. Each nested RowsBean keeps every field as text: id, status, amount, currency,
 * creation time, payment type, transaction name, remark and symbol. Because status is a string
 * here, checks on it need string comparison rather than int equality.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class RecordPageList implements Serializable {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String id;
        /**
         * Unlike the int status in OtcListBean rows, this one is a String and stays null if never
         * set.
         */
        private String status;
        /**
         * currency and symbol are separate fields, and nothing here requires them to agree.
         */
        private String amount;
        private String currency;
        private String createTime;
        private String paymentType;
        private String transactionName;
        /**
         * Free text that stays null if never set.
         */
        private String remark;
        private String symbol;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getTransactionName() {
            return transactionName;
        }

        public void setTransactionName(String transactionName) {
            this.transactionName = transactionName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

    }

}
