/*
 * Describes one call coming through a bridge: the bridge name, the method, a numeric callback id
 * and a DataBean of parameters. The outer fields name what is called, and the nested bean carries
 * the arguments, all as strings. Callers read only the arguments the method needs and find the
 * rest null.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class HtmlReturnBean implements Serializable {
    private String bridgeName;
    private String method;
    /**
     * callbackId is an int that reads 0 when never set, so a real id of 0 cannot be told apart
     * from an absent one.
     */
    private int callbackId;
    private DataBean data;

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable so that the outer bean, which holds one of these, can go through Java
     * serialization whole.
     */
    public static class DataBean implements Serializable {
        private String page;
        private String userId;
        private String groupId;
        private String groupCode;
        private String currency;
        /**
         * amount and orderNo are text; nothing here checks that amount is numeric.
         */
        private String amount;
        private String orderNo;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

    }

}
