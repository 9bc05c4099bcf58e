/*
 * Holds one user's badge data as plain Strings: a user id, five named badge values and an update
 * time. Every field starts null and changes only through its setter. The update time stays text,
 * so no date parsing or time zone handling happens here.
 */
package com.valsalio.didi.model;

public class BadgesBean {


    private String userId;
    private String helloDidi;
    private String didiTalent;
    private String businessTalent;
    private String socialTalent;
    private String playTalent;
    /**
     * Kept as text; compare or sort it only after parsing, since String order need not match time
     * order.
     */
    private String updatedOn;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getHelloDidi() {
        return helloDidi;
    }

    public void setHelloDidi(String helloDidi) {
        this.helloDidi = helloDidi;
    }

    public String getDidiTalent() {
        return didiTalent;
    }

    public void setDidiTalent(String didiTalent) {
        this.didiTalent = didiTalent;
    }

    public String getBusinessTalent() {
        return businessTalent;
    }

    public void setBusinessTalent(String businessTalent) {
        this.businessTalent = businessTalent;
    }

    public String getSocialTalent() {
        return socialTalent;
    }

    public void setSocialTalent(String socialTalent) {
        this.socialTalent = socialTalent;
    }

    public String getPlayTalent() {
        return playTalent;
    }

    public void setPlayTalent(String playTalent) {
        this.playTalent = playTalent;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
