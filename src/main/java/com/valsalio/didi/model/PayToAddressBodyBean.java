/*
 * Carries an outer envelope and a nested PayBody. The envelope holds a password, business type and
 * code, expiry time, signature and random int. The PayBody holds the details of one transfer to an
 * address: amounts, fees and their currency, a remark, link and label values, and flags. Each
 * member is a private field with a plain getter and setter, so values come back exactly as set and
 * no field depends on another. Both levels have their own accountPassword and sign, and nothing
 * copies one into the other, so a caller must fill each level it needs.
 */
package com.valsalio.didi.model;

public class PayToAddressBodyBean {

    private String accountPassword;
    private String bizType;
    private String businessCode;
    /**
     * A long here, unlike the String expiry time in PayVipBodyBean; it reads 0 until set.
     */
    private long orderExpireTime;
    private PayBody payBody;
    private String sign;
    /**
     * Primitive int, so an unset value reads 0.
     */
    private int random;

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

    public PayBody getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBody payBody) {
        this.payBody = payBody;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    /**
     * Static nested class, so a PayBody can be built without an enclosing bean and attached later
     * through setPayBody.
     */
    public static class PayBody {

        private String accountPassword;
        private String address;
        /**
         * All amount and fee values are Strings, kept as the exact text given, and they need
         * parsing before arithmetic. amount, withdrawAmount and exchangeAmount are independent
         * fields, and nothing here keeps them consistent.
         */
        private String amount;
        private String bizFee;
        private String bizId;
        private String currency;
        private String fee;
        private String sign;
        private String remark;
        private String feeCurrency;
        /**
         * A String rather than a boolean, so it holds whatever text the caller sets.
         */
        private String feeSwitch;
        private String labelAddress;
        private String linkType;
        private String withdrawAmount;
        private String exchangeAmount;
        /**
         * Boxed Boolean, so unlike the primitive fields it can be null; unboxing a null value into
         * a boolean throws NullPointerException.
         */
        private Boolean sendMessageFlag;

        public String getAccountPassword() {
            return accountPassword;
        }

        public void setAccountPassword(String accountPassword) {
            this.accountPassword = accountPassword;
        }

        public String getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(String withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBizFee() {
            return bizFee;
        }

        public void setBizFee(String bizFee) {
            this.bizFee = bizFee;
        }

        public String getFeeCurrency() {
            return feeCurrency;
        }

        public void setFeeCurrency(String feeCurrency) {
            this.feeCurrency = feeCurrency;
        }

        public String getLabelAddress() {
            return labelAddress;
        }

        public void setLabelAddress(String labelAddress) {
            this.labelAddress = labelAddress;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        /**
         * Returns the boxed value, which is null when never set.
         */
        public Boolean getSendMessageFlag() {
            return sendMessageFlag;
        }

        public void setSendMessageFlag(Boolean sendMessageFlag) {
            this.sendMessageFlag = sendMessageFlag;
        }

        public String getFeeSwitch() {
            return feeSwitch;
        }

        public void setFeeSwitch(String feeSwitch) {
            this.feeSwitch = feeSwitch;
        }

        public String getExchangeAmount() {
            return exchangeAmount;
        }

        public void setExchangeAmount(String exchangeAmount) {
            this.exchangeAmount = exchangeAmount;
        }
    }
}
