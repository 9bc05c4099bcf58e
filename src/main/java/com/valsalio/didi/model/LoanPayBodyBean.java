/*
 * Holds the fields of a loan payment body. Business type, code, expiry id and time and payBody
 * mirror DataBean, with an account password, a sign string and a random int added. Each getter
 * only returns what its setter stored.
 */
package com.valsalio.didi.model;

public class LoanPayBodyBean {

    private String accountPassword;
    private String bizType;
    private String businessCode;
    private String orderExpireTimeId;
    /**
     * A primitive long that defaults to 0; passing a null Long from DataBean.getOrderExpireTime
     * into the setter throws NullPointerException on unboxing.
     */
    private long orderExpireTime;
    private Object payBody;
    private String sign;
    /**
     * Defaults to 0 when never set, since no value is generated here.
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

    public String getOrderExpireTimeId() {
        return orderExpireTimeId;
    }

    public void setOrderExpireTimeId(String orderExpireTimeId) {
        this.orderExpireTimeId = orderExpireTimeId;
    }

    public long getOrderExpireTime() {
        return orderExpireTime;
    }

    public void setOrderExpireTime(long orderExpireTime) {
        this.orderExpireTime = orderExpireTime;
    }

    public Object getPayBody() {
        return payBody;
    }

    public void setPayBody(Object payBody) {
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
}
