/*
 * Holds one currency entry: a code, a display name, a symbol, balance and freeze amounts as
 * Strings, an int scale and a flag, all stored without parsing or checks.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class CurrencyListBean implements Serializable {
    private String currency;
    private String currencyName;
    private String symbol;
    /**
     * The amounts stay Strings, so no rounding happens here; scale is a separate int and this
     * class does not apply it to them.
     */
    private String balance;
    private String freeze;
    private int scale;
    private boolean isCurrencyFlag;
    /**
     * Returns the same field as isCurrencyFlag below, so the two getters always agree.
     */
    public boolean getCurrencyFlag() {
    return isCurrencyFlag;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isCurrencyFlag() {
        return isCurrencyFlag;
    }

    public void setCurrencyFlag(boolean isCurrencyFlag) {
        this.isCurrencyFlag = isCurrencyFlag;
    }

}
