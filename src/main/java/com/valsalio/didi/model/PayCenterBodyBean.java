/*
 * Wraps one inner record of PayBodyBean with the values sent beside it: password, business type
 * and code, signature, expiry time and a random int. It only stores values; it neither computes
 * the sign nor checks the expiry.
 */
package com.valsalio.didi.model;

public class PayCenterBodyBean {

    private String accountPassword;
    private String bizType;
    private String businessCode;
    /**
     * Same record type as inside PayBodyBean, so changing that nested class changes this body too.
     * The setter keeps the caller's object, so later edits to it show here.
     */
    private PayBodyBean.DataBeanX.DataBean payBody;
    private String sign;
    /**
     * A long that reads 0 until set; this class fixes no unit for it.
     */
    private long orderExpireTime;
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

    public PayBodyBean.DataBeanX.DataBean getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBodyBean.DataBeanX.DataBean payBody) {
        this.payBody = payBody;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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


}
