/*
 * Data holder for an id, a count, a currency and an amount, one getter and setter each; nothing is
 * validated.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class UpgradeGroupBean implements Serializable {
    private String id;
    /**
     * An int, so it reads 0 when never set.
     */
    private int number;
    private String currency;
    /**
     * Kept as a String with no parsing in this class.
     */
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
