/*
 * Holds a business code and type around a nested order record of currency, price, expiry time,
 * amount, source id and purchase type, all kept as strings. Getters and setters store and return
 * values unchanged, with no parsing.
 */
package com.valsalio.didi.model;

/**
 * This nested PayBodyBean shares its simple name with com.valsalio.didi.model.PayBodyBean. Code that
 * imports both must qualify one of them.
 */
public class PayVipBodyBean {

    private String businessCode;
    private String bizType;
    /**
     * Inside this class the simple name PayBodyBean resolves to the nested class below, not to the
     * top-level class of the same package, so this field cannot hold the swap payload type.
     */
    private PayBodyBean payBody;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public PayBodyBean getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBodyBean payBody) {
        this.payBody = payBody;
    }

    public static class PayBodyBean {

        private String currency;
        /**
         * Price and amount are separate strings; nothing here derives one from the other or
         * computes a total.
         */
        private String price;
        /**
         * A String here, while the other pay bodies hold their expiry time as a long, so code
         * moving a value between them must convert it.
         */
        private String orderExpireTime;
        private String amount;
        private String sourceId;
        private String purchaseType;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public void setOrderExpireTime(String orderExpireTime) { this.orderExpireTime = orderExpireTime; }

        public String getPurchaseType() {
            return purchaseType;
        }

        public void setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
