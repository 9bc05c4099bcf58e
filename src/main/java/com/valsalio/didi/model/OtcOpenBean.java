/*
 * Mutable holder for an order-opening request: top-level request fields plus a nested PayBodyBean.
 * Nothing in it computes or validates values; each getter returns its field unchanged and each
 * setter overwrites it. Every field in PayBodyBean is a String. The class is not Parcelable,
 * unlike the message beans in this package.
 */
package com.valsalio.didi.model;

public class OtcOpenBean {
    private String bizType;
    private String businessCode;
    private String sign;
    /**
     * This field is separate from PayBodyBean.accountPassword; setting one leaves the other
     * untouched.
     */
    private String accountPassword;
    /**
     * Stored as a long here but as a String in PayBodyBean; any conversion between the two is left
     * to callers.
     */
    private long orderExpireTime;
    private PayBodyBean payBody;
    /**
     * A plain int that stays 0 until set; nothing here generates it.
     */
    private int random;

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

    public PayBodyBean getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBodyBean payBody) {
        this.payBody = payBody;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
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

    /**
     * Static nested class, so it can be created on its own without holding a reference to an
     * OtcOpenBean.
     */
    public static class PayBodyBean {
        private String exchangeId;
        private String accountPassword;
        private String sellUserId;
        /**
         * A String copy that is independent of the outer long field with the same name; nothing
         * keeps the two equal.
         */
        private String orderExpireTime;
        private String sellCurrency;
        private String sellAmount;
        private String sourceId;

        public String getExchangeId() {
            return exchangeId;
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public String getAccountPassword() {
            return accountPassword;
        }

        public void setAccountPassword(String accountPassword) {
            this.accountPassword = accountPassword;
        }

        public String getSellUserId() {
            return sellUserId;
        }

        public void setSellUserId(String sellUserId) {
            this.sellUserId = sellUserId;
        }

        public String getSellCurrency() {
            return sellCurrency;
        }

        public void setSellCurrency(String sellCurrency) {
            this.sellCurrency = sellCurrency;
        }

        public String getSellAmount() {
            return sellAmount;
        }

        public void setSellAmount(String sellAmount) {
            this.sellAmount = sellAmount;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getOrderExpireTime() {
            return orderExpireTime;
        }

        public void setOrderExpireTime(String orderExpireTime) {
            this.orderExpireTime = orderExpireTime;
        }
    }
}
