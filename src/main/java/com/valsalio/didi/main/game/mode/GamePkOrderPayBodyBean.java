/*
 * The payBody of a stake payment, filled in by PrincipalBettingActivity.dealerOrder. It is
 * serialised with Gson twice: once as a string that goes into the signature, and once as an object
 * nested in the encrypted request.
 */
package com.valsalio.didi.main.game.mode;

import java.io.Serializable;

public class GamePkOrderPayBodyBean implements Serializable {
    private double amount;
    private String currency;
    /**
     * Holds the game order id being paid for.
     */
    private String sourceId;
    private String userId;
    /**
     * dealerOrder never sets this field, and plain Gson leaves null fields out of the JSON it
     * writes.
     */
    private String exchangeId;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

}
