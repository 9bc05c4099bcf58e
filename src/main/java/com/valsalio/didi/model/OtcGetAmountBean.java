/*
 * Holds a get amount and a pay amount as strings; no rate or relation between them is computed or
 * checked here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class OtcGetAmountBean implements Serializable {
    private String getAmount;
    private String payAmount;

    public String getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(String getAmount) {
        this.getAmount = getAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

}
