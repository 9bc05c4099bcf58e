/*
 * Groups an invite size, a reward and a currency, all as strings. Nothing in the code ties the
 * reward to the currency, so callers must set both consistently.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class NewInviteRewardBean implements Serializable {
    private String inviteSize;
    private String reward;
    private String currency;

    public String getInviteSize() {
        return inviteSize;
    }

    public void setInviteSize(String inviteSize) {
        this.inviteSize = inviteSize;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
