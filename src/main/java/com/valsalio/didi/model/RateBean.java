/*
 * Holds a rate with its from and to sides, all as strings; no conversion is computed, so a caller
 * must parse rate before using it in arithmetic.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class RateBean implements Serializable {
    private String rate;
    private String from;
    private String to;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
