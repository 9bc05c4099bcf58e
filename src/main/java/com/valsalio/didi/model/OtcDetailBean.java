/*
 * Flat record of one entry: the user who posted it (userId, nickName, avatar), a receive id,
 * status and join codes, pay and get amounts with their currencies, a remaining pay amount, a
 * minimum amount, progress, a countdown and a time limit. The amounts are strings, and the two
 * scale ints sit beside them without being applied to them here. Nothing is computed or validated;
 * every accessor reads or writes exactly one field.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class OtcDetailBean implements Serializable {
    /**
     * Sits beside payAmount and payCurrency, but this class never applies it to the amount string.
     */
    private int payCurrencyScale;
    /**
     * The getter is named getGetCurrencyScale because the field name itself begins with get.
     */
    private int getCurrencyScale;
    private String userId;
    private String nickName;
    private String avatar;
    private String receiveId;
    private int status;
    /**
     * The int's values are not interpreted here, and it defaults to 0.
     */
    private int isJoin;
    private String payAmount;
    private String payCurrency;
    /**
     * Held separately from payAmount; nothing here subtracts one from the other or keeps the two
     * in step.
     */
    private String payResideAmount;
    private String getAmount;
    private String getCurrency;
    private String minAmount;
    /**
     * Progress is text and is not bounded or parsed in this class.
     */
    private String progress;
    /**
     * countDown and timeLimit are both text, so any timer arithmetic needs parsing first.
     */
    private String countDown;
    private String timeLimit;

    public int getPayCurrencyScale() {
        return payCurrencyScale;
    }

    public void setPayCurrencyScale(int payCurrencyScale) {
        this.payCurrencyScale = payCurrencyScale;
    }

    public int getGetCurrencyScale() {
        return getCurrencyScale;
    }

    public void setGetCurrencyScale(int getCurrencyScale) {
        this.getCurrencyScale = getCurrencyScale;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getPayResideAmount() {
        return payResideAmount;
    }

    public void setPayResideAmount(String payResideAmount) {
        this.payResideAmount = payResideAmount;
    }

    public String getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(String getAmount) {
        this.getAmount = getAmount;
    }

    public String getGetCurrency() {
        return getCurrency;
    }

    public void setGetCurrency(String getCurrency) {
        this.getCurrency = getCurrency;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

}
