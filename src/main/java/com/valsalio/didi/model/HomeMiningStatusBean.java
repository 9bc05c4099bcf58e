/*
 * Pairs a currency with a profit value, both held as strings, so the profit keeps its exact text
 * and is parsed, if at all, by callers.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class HomeMiningStatusBean implements Serializable {
    private String currency;
    private String profit;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

}
