/*
 * Mutable holder for a trade request. It has the same top-level fields as OtcOpenBean, but its
 * own, wider PayBodyBean, which adds fee fields, transaction-side user, currency and amount
 * fields, and a second signature string. Neither class validates or converts anything: getters
 * return fields as set and setters overwrite them. All amounts, fees and the nested expiry are
 * Strings, so formatting and arithmetic are left to callers.
 */
package com.valsalio.didi.model;

public class OtcTradeBean {
    private String bizType;
    private String businessCode;
    /**
     * Separate from PayBodyBean.otcSign; setting one leaves the other unchanged.
     */
    private String sign;
    /**
     * An independent copy alongside PayBodyBean.accountPassword; callers must set each one they
     * need.
     */
    private String accountPassword;
    /**
     * A long here but a String in PayBodyBean; the two values are independent and nothing keeps
     * them in step.
     */
    private long orderExpireTime;
    private PayBodyBean payBody;
    /**
     * An int that defaults to 0 and is never generated in this class.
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
     * A static nested type that is separate from OtcOpenBean.PayBodyBean despite the shared name,
     * so the two are not interchangeable.
     */
    public static class PayBodyBean {

        private String accountPassword;
        /**
         * The second signature field, held only inside the body and unrelated to the outer sign.
         */
        private String otcSign;
        private String exchangeId;
        private String orderExpireTime;
        private String sellAmount;
        private String sellCurrency;
        /**
         * Fees are Strings like the amounts, and nothing here checks that they parse as numbers.
         */
        private String sellFee;
        private String sellUserId;
        private String sourceId;
        /**
         * The transaction fields match the sell fields one for one, but none of them is derived
         * from another; each must be set separately.
         */
        private String transactionAmount;
        private String transactionCurrency;
        private String transactionFee;
        private String transactionUserId;

        public String getAccountPassword() {
            return accountPassword;
        }

        public void setAccountPassword(String accountPassword) {
            this.accountPassword = accountPassword;
        }

        public String getOtcSign() {
            return otcSign;
        }

        public void setOtcSign(String otcSign) {
            this.otcSign = otcSign;
        }

        public String getExchangeId() {
            return exchangeId;
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public String getOrderExpireTime() {
            return orderExpireTime;
        }

        public void setOrderExpireTime(String orderExpireTime) {
            this.orderExpireTime = orderExpireTime;
        }

        public String getSellAmount() {
            return sellAmount;
        }

        public void setSellAmount(String sellAmount) {
            this.sellAmount = sellAmount;
        }

        public String getSellCurrency() {
            return sellCurrency;
        }

        public void setSellCurrency(String sellCurrency) {
            this.sellCurrency = sellCurrency;
        }

        public String getSellFee() {
            return sellFee;
        }

        public void setSellFee(String sellFee) {
            this.sellFee = sellFee;
        }

        public String getSellUserId() {
            return sellUserId;
        }

        public void setSellUserId(String sellUserId) {
            this.sellUserId = sellUserId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getTransactionAmount() {
            return transactionAmount;
        }

        public void setTransactionAmount(String transactionAmount) {
            this.transactionAmount = transactionAmount;
        }

        public String getTransactionCurrency() {
            return transactionCurrency;
        }

        public void setTransactionCurrency(String transactionCurrency) {
            this.transactionCurrency = transactionCurrency;
        }

        public String getTransactionFee() {
            return transactionFee;
        }

        public void setTransactionFee(String transactionFee) {
            this.transactionFee = transactionFee;
        }

        public String getTransactionUserId() {
            return transactionUserId;
        }

        public void setTransactionUserId(String transactionUserId) {
            this.transactionUserId = transactionUserId;
        }
    }
}
