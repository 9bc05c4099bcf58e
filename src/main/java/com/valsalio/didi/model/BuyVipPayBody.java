/*
 * Gathers the parts of a payment request: a pay body typed as PayVipBodyBean's nested PayBodyBean,
 * business and type codes, a signature string, an expiry time, a random int and an account
 * password. Every field is filled through a setter, and the class computes nothing itself, the
 * signature included.
 */
package com.valsalio.didi.model;

public class BuyVipPayBody {


    private PayVipBodyBean.PayBodyBean payBody;
    private String businessCode;
    private String bizType;
    private String sign;
    /**
     * long, so values beyond int range fit; 0 until set.
     */
    private long orderExpireTime;
    private int random;
    private String accountPassword;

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

    public PayVipBodyBean.PayBodyBean getPayBody() {
        return payBody;
    }

    public void setPayBody(PayVipBodyBean.PayBodyBean payBody) {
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
