/*
 * A Serializable record of one receive entry, with plain getters and setters. It holds a user, a
 * symbol and currency, an amount and fee, address data, two boolean flags and two times. Nothing
 * is converted on the way in or out. Strings stay null and ints stay 0 until set, and the booleans
 * start false.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class AssetsReceiveDetailBean implements Serializable {
    private String userId;
    private String nickName;
    private String symbol;
    private String currency;
    /**
     * Amount and fee are Strings, each with its own symbol field, so callers parse them and pick
     * the matching unit.
     */
    private String amount;
    private String linkType;
    private String description;
    private String waterId;
    /**
     * Plain ints, so an unset value reads as 0.
     */
    private int type;
    private String transactionType;
    private int status;
    private String platformCode;
    /**
     * The boolean accessors drop the "is" prefix in the setter: setPlatformFlag and setAddressFlag
     * write these fields, while the getters keep it.
     */
    private boolean isPlatformFlag;
    private boolean isAddressFlag;
    private String addressType;
    private String address;
    private String fee;
    private String feeSymbol;
    private String createTime;
    /**
     * Stored as text with no date parsing, as createTime is.
     */
    private String operatTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWaterId() {
        return waterId;
    }

    public void setWaterId(String waterId) {
        this.waterId = waterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    /**
     * Returns false when never set.
     */
    public boolean isPlatformFlag() {
        return isPlatformFlag;
    }

    public void setPlatformFlag(boolean isPlatformFlag) {
        this.isPlatformFlag = isPlatformFlag;
    }

    public boolean isAddressFlag() {
        return isAddressFlag;
    }

    public void setAddressFlag(boolean isAddressFlag) {
        this.isAddressFlag = isAddressFlag;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFeeSymbol() {
        return feeSymbol;
    }

    public void setFeeSymbol(String feeSymbol) {
        this.feeSymbol = feeSymbol;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperatTime() {
        return operatTime;
    }

    public void setOperatTime(String operatTime) {
        this.operatTime = operatTime;
    }

}
