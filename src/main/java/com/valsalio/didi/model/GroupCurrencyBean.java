/*
 * Wraps one currency value as a string, null until set, with a getter and setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GroupCurrencyBean implements Serializable {
    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
