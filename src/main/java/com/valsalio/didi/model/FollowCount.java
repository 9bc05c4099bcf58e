/*
 * Holds attention, beAttention and invitationCount as Strings and interrelation as a boolean, each
 * with a plain getter and setter. The counts are text, so comparing or summing them needs parsing
 * first. interrelation defaults to false, and its getter is isInterrelation.
 */
package com.valsalio.didi.model;

public class FollowCount {

    private String attention;
    private String beAttention;
    private boolean interrelation;
    private String invitationCount;

    public boolean isInterrelation() {
        return interrelation;
    }

    public void setInterrelation(boolean interrelation) {
        this.interrelation = interrelation;
    }

    public String getBeAttention() {
        return beAttention;
    }

    public void setBeAttention(String beAttention) {
        this.beAttention = beAttention;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(String invitationCount) {
        this.invitationCount = invitationCount;
    }
}
