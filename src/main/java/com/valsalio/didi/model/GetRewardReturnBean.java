/*
 * Holds a quantity and an invite code, both as strings with plain accessors. Because quantity is
 * text, callers parse it before doing any arithmetic.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GetRewardReturnBean implements Serializable {
    private String quantity;
    private String inviteCode;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

}
