/*
 * Holds a loan payment request as plain mutable objects. The outer class pairs a bridge name and a
 * numeric callback id with a DataBean, which carries business codes, an expiry id and time, a
 * success page URL and a free-typed payBody. PayBodyBean describes one possible payBody shape with
 * source, user, currency and amount strings, but DataBean declares that field as Object, so any
 * value can be stored there. No method validates or converts anything: each getter returns what
 * its setter last stored.
 */
package com.valsalio.didi.model;

public class LoanPayBean {

    private String bridgeName;
    /**
     * Stays null until setData is called, so callers reading nested fields must check it first.
     */
    private DataBean data;
    /**
     * A primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int callbackId;

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public static class DataBean {

        private String bizType;
        private String businessCode;
        private String orderExpireTimeId;
        /**
         * A boxed Long, so an absent expiry stays null; copying it into a primitive long unboxes
         * it and throws NullPointerException when it is null.
         */
        private Long orderExpireTime;
        private String successPageUrl;
        private Object payBody;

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

        public String getOrderExpireTimeId() {
            return orderExpireTimeId;
        }

        public void setOrderExpireTimeId(String orderExpireTimeId) {
            this.orderExpireTimeId = orderExpireTimeId;
        }

        public Long getOrderExpireTime() {
            return orderExpireTime;
        }

        public void setOrderExpireTime(Long orderExpireTime) {
            this.orderExpireTime = orderExpireTime;
        }

        public String getSuccessPageUrl() {
            return successPageUrl;
        }

        public void setSuccessPageUrl(String successPageUrl) {
            this.successPageUrl = successPageUrl;
        }

        public Object getPayBody() {
            return payBody;
        }

        public void setPayBody(Object payBody) {
            this.payBody = payBody;
        }

        /**
         * Nothing in this file assigns a PayBodyBean to payBody, so callers store it themselves
         * and must cast on read.
         */
        public static class PayBodyBean {

            private String sourceId;
            private String loanUserId;

            public String getLoanUserId() {
                return loanUserId;
            }

            public void setLoanUserId(String loanUserId) {
                this.loanUserId = loanUserId;
            }

            public String getLoanCurrency() {
                return loanCurrency;
            }

            public void setLoanCurrency(String loanCurrency) {
                this.loanCurrency = loanCurrency;
            }

            /**
             * The amount is kept as text, so no rounding or number parsing happens here.
             */
            public String getLoanAmount() {
                return loanAmount;
            }

            public void setLoanAmount(String loanAmount) {
                this.loanAmount = loanAmount;
            }

            private String loanCurrency;
            private String loanAmount;

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }
        }
    }
}
