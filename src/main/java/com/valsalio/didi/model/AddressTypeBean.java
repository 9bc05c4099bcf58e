/*
 * Bundles balance, fee, miner-fee and exchange figures with a user's profile fields such as head
 * image, nick name and invite code. Amounts and fees are all Strings, so any numeric comparison or
 * arithmetic happens in the caller after parsing. The class keeps no relation between fields:
 * nothing here checks that the minimum miner fee is below the maximum or that the fee balance
 * covers the fee. Every member is a plain getter and setter pair.
 */
package com.valsalio.didi.model;

public class AddressTypeBean {

    /**
     * Primitive int, unlike the String amounts, so it reads 0 when never set.
     */
    private  int currencyCoinDecimal;
    private  String balance;
    private  String bizId;
    private  String fee;
    private  String minMinerFee;
    private  String maxMinerFee;
    /**
     * Primitive boolean defaulting to false; the is-prefixed getter follows the JavaBeans
     * convention for boolean properties.
     */
    private  boolean addressFlag;
    private String feeBalance;
    private String feeCurrency;
    private String headImg;
    private String nickName;
    private String inviteCode;
    private String feeSymbol;
    /**
     * Held as a String rather than a boolean, so callers compare text, not true or false.
     */
    private String feeSwitch;
    private String exchangeAmount;

    public int getCurrencyCoinDecimal() {
        return currencyCoinDecimal;
    }

    public void setCurrencyCoinDecimal(int currencyCoinDecimal) {
        this.currencyCoinDecimal = currencyCoinDecimal;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMinMinerFee() {
        return minMinerFee;
    }

    public void setMinMinerFee(String minMinerFee) {
        this.minMinerFee = minMinerFee;
    }

    public String getMaxMinerFee() {
        return maxMinerFee;
    }

    public void setMaxMinerFee(String maxMinerFee) {
        this.maxMinerFee = maxMinerFee;
    }

    public boolean isAddressFlag() {
        return addressFlag;
    }

    public void setAddressFlag(boolean addressFlag) {
        this.addressFlag = addressFlag;
    }

    public String getFeeBalance() {
        return feeBalance;
    }

    public void setFeeBalance(String feeBalance) {
        this.feeBalance = feeBalance;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public void setFeeCurrency(String feeCurrency) {
        this.feeCurrency = feeCurrency;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getFeeSymbol() {
        return feeSymbol;
    }

    public void setFeeSymbol(String feeSymbol) {
        this.feeSymbol = feeSymbol;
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
