/*
 * Plain data holder of strings, numbers and a nested PayBody, with one getter and setter per
 * field. Nothing is checked or computed here: every getter returns what the matching setter last
 * stored, and fields never set stay null, 0 or 0L.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class TransferPayBodyBean implements Serializable {
    private String accountPassword;
    private String bizType;
    private String businessCode;
    /**
     * Stored as a long with no unit conversion in this class; 0L until set.
     */
    private long orderExpireTime;
    /**
     * Never generated here, so it stays 0 unless a caller sets it.
     */
    private int random;
    /**
     * Holds whatever the caller stores; no signing or checking happens in this class.
     */
    private String sign;
    /**
     * Null until setPayBody is called; the getter returns the same instance it was given, so later
     * changes to that PayBody show up through this object.
     */
    private PayBody payBody;

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public long getOrderExpireTime() {
        return orderExpireTime;
    }

    public void setOrderExpireTime(long orderExpireTime) {
        this.orderExpireTime = orderExpireTime;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public PayBody getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBody payBody) {
        this.payBody = payBody;
    }

    /**
     * Static nested class, so a PayBody can be built without an enclosing TransferPayBodyBean; it
     * is Serializable itself so the outer object can be serialized with it.
     */
    public static class PayBody implements Serializable {
        private String userId;
        private String currency;
        private String fromAccountType;
        private String toAccountType;
        /**
         * Kept as a String, so no rounding, parsing or range check happens here.
         */
        private String amount;
        private String sourceId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getFromAccountType() {
            return fromAccountType;
        }

        public void setFromAccountType(String fromAccountType) {
            this.fromAccountType = fromAccountType;
        }

        public String getToAccountType() {
            return toAccountType;
        }

        public void setToAccountType(String toAccountType) {
            this.toAccountType = toAccountType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

    }

}
