/*
 * Holds one reward record as eight nullable String fields, with a plain getter and setter for each
 * and no checks or conversions between them; being Serializable, a whole instance can pass through
 * Java serialization.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class RewardBean implements Serializable {
    private String id;
    private String userId;
    private String code;
    private String currencyCode;
    private String currencyQuantity;
    private String status;
    private String remark;
    private String generateTime;
    /**
     * The no-arg constructor leaves every field null, for code that fills the bean through its
     * setters.
     */
    public RewardBean() {
    }
    /**
     * Sets only status and currencyQuantity and leaves the other six fields null. Both parameters
     * are Strings taken in the order status, then quantity, so swapped arguments still compile.
     */
    public RewardBean(String status, String currencyQuantity) {
    this.status = status;
    this.currencyQuantity = currencyQuantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyQuantity() {
        return currencyQuantity;
    }

    public void setCurrencyQuantity(String currencyQuantity) {
        this.currencyQuantity = currencyQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(String generateTime) {
        this.generateTime = generateTime;
    }

}
