/*
 * Holds a set of activity counters (invites, being invited, games, welfare, articles) as text.
 * Getters return fields as stored. A counter sent as null, as most are in the sample, comes back
 * as null and must be checked before display or parsing.
 */
package com.valsalio.didi.model;

public class NewCenterAddOpenBean {

    /**
     * inviteSize : null
     * beInvitedSize : null
     * joinGameSize : null
     * joinGameAmount : null
     * joinWelfareSize : 0
     * joinWelfareAmount : null
     */

    private String inviteSize;
    private String beInvitedSize;
    private String joinGameSize;
    private String joinGameAmount;
    private String joinWelfareSize;
    private String joinWelfareAmount;
    /**
     * The two article counters do not appear in the sample and stay null unless set.
     */
    private String articleSize;
    private String longArticleSize;

    /**
     * Returns null when unset; unlike MyWalletBean, there is no fallback value.
     */
    public String getInviteSize() {
        return inviteSize;
    }

    public void setInviteSize(String inviteSize) {
        this.inviteSize = inviteSize;
    }

    public String getBeInvitedSize() {
        return beInvitedSize;
    }

    public void setBeInvitedSize(String beInvitedSize) {
        this.beInvitedSize = beInvitedSize;
    }

    public String getJoinGameSize() {
        return joinGameSize;
    }

    public void setJoinGameSize(String joinGameSize) {
        this.joinGameSize = joinGameSize;
    }

    public String getJoinGameAmount() {
        return joinGameAmount;
    }

    public void setJoinGameAmount(String joinGameAmount) {
        this.joinGameAmount = joinGameAmount;
    }

    /**
     * The only counter the sample gives a value, "0", and it is still held as a String.
     */
    public String getJoinWelfareSize() {
        return joinWelfareSize;
    }

    public void setJoinWelfareSize(String joinWelfareSize) {
        this.joinWelfareSize = joinWelfareSize;
    }

    public String getJoinWelfareAmount() {
        return joinWelfareAmount;
    }

    public void setJoinWelfareAmount(String joinWelfareAmount) {
        this.joinWelfareAmount = joinWelfareAmount;
    }

    public String getArticleSize() {
        return articleSize;
    }

    public void setArticleSize(String articleSize) {
        this.articleSize = articleSize;
    }

    public String getLongArticleSize() {
        return longArticleSize;
    }

    public void setLongArticleSize(String longArticleSize) {
        this.longArticleSize = longArticleSize;
    }
}
