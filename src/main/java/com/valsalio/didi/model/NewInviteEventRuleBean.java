/*
 * Holds two strings, endNum and inviteMoney, with plain accessors; both stay null until set, and
 * neither is parsed or range-checked here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class NewInviteEventRuleBean implements Serializable {
    private String endNum;
    private String inviteMoney;

    public String getEndNum() {
        return endNum;
    }

    public void setEndNum(String endNum) {
        this.endNum = endNum;
    }

    public String getInviteMoney() {
        return inviteMoney;
    }

    public void setInviteMoney(String inviteMoney) {
        this.inviteMoney = inviteMoney;
    }

}
