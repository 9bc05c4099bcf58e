/*
 * Pairs a value with a currency, both strings, with no parsing of the value and no check that the
 * currency is set.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class PrettyCodeParamBean implements Serializable {
    private String value;
    private String currency;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
