/*
 * Gathers the fields of one red packet request body behind plain getters and setters: amounts and
 * currency details, sender details and a nested currency list. Amounts, limits and the packet type
 * stay Strings, so nothing here parses, rounds or range-checks them. scale is kept apart as an
 * int, and this class does not apply it to amount. Unset int and long fields read as 0 rather than
 * null, so a caller cannot tell an unset count or id from a real zero.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class SendRedPacketBodyBean implements Serializable {
    private String accountType;
    /**
     * amount, maxAmount and minAmount are independent Strings. No setter compares them, so a
     * minimum above the maximum, or a non-numeric value, is stored exactly as given.
     */
    private String amount;
    private String currencyType;
    private String currencyName;
    private String symbol;
    /**
     * scale is a primitive int, so it is 0 when unset. It sits beside the currency fields, but
     * nothing in this class uses it to format or round the amount strings.
     */
    private int scale;
    private String exclusiveLists;
    private String greetings;
    private String groupId;
    private String maxAmount;
    private String minAmount;
    private String password;
    private String redPacketType;
    /**
     * sendCount, sendType, delayTime and random are ints that default to 0. This class does not
     * enforce any allowed range on them.
     */
    private int sendCount;
    private int sendType;
    private int delayTime;
    private int random;
    private String sign;
    /**
     * redpacketId and sendUserId are long primitives, so 0 is what an unset id reads as. The
     * sender image and name beside them are separate Strings and are not kept in step with
     * sendUserId.
     */
    private long redpacketId;
    private long sendUserId;
    private String sendUserImg;
    private String sendUserName;
    private String language;
    /**
     * Elements are FullSiteRedPacketBean.CurrenciesBean. The setter stores the caller's list
     * reference itself, so later changes to that list show up through getCurrencies.
     */
    private List<FullSiteRedPacketBean.CurrenciesBean> currencies;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getExclusiveLists() {
        return exclusiveLists;
    }

    public void setExclusiveLists(String exclusiveLists) {
        this.exclusiveLists = exclusiveLists;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(long redpacketId) {
        this.redpacketId = redpacketId;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserImg() {
        return sendUserImg;
    }

    public void setSendUserImg(String sendUserImg) {
        this.sendUserImg = sendUserImg;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<FullSiteRedPacketBean.CurrenciesBean> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<FullSiteRedPacketBean.CurrenciesBean> currencies) {
        this.currencies = currencies;
    }

}
