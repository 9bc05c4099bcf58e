/*
 * Plain data holder for an activity's timing, currency, bonus pool and reward values, plus its
 * link and identifiers, all stored as strings, with three type constants. It does not implement
 * Parcelable, so unlike the neighbouring beans it cannot be written to a Parcel as it is.
 * getIsExpire is the only getter that substitutes a value; every other getter returns its field as
 * stored.
 */
package com.valsalio.didi.model;

public class RedoubleInfoBean {
    /**
     * The type codes are String values, so matching a type means comparing text with equals. Their
     * values do not follow declaration order: DOUBLE is "1", NORMAL is "2" and GIFT is "4".
     */
    public final static String TYPE_INVITE_DOUBLE = "1";
    public final static String TYPE_INVITE_GIFT = "4";
    public final static String TYPE_INVITE_NORMAL = "2";

    private String startTime;
    private String endTime;
    private String currency;
    private String bonusPond;
    private String bonusPondRemain;
    private String originalReward;
    private String reward;
    private String isExpire;
    private String url;

    private String activityId;
    private String activityCode;


    /**
     * This is a separate field from startTime because Java names are case-sensitive. getStartTime
     * reads the lowercase field, getStartTime2 reads this one, and no setter in this class writes
     * it.
     */
    private String StartTime;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getStartTime2() {
        return StartTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsExpire() {
        // Returns an empty string instead of null, so a caller can call equals on the result
        // without a null check; for example, an unset isExpire gives "".
        return isExpire == null ? "" : isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBonusPond() {
        return bonusPond;
    }

    public void setBonusPond(String bonusPond) {
        this.bonusPond = bonusPond;
    }

    public String getBonusPondRemain() {
        return bonusPondRemain;
    }

    public void setBonusPondRemain(String bonusPondRemain) {
        this.bonusPondRemain = bonusPondRemain;
    }

    public String getOriginalReward() {
        return originalReward;
    }

    public void setOriginalReward(String originalReward) {
        this.originalReward = originalReward;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
