package com.valsalio.didi.model;

import java.io.Serializable;

public class CurrencyListBean implements Serializable {
    private String currency;
    private String currencyName;
    private boolean isCurrencyFlag;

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

    public boolean isCurrencyFlag() {
        return isCurrencyFlag;
    }

    public void setCurrencyFlag(boolean isCurrencyFlag) {
        this.isCurrencyFlag = isCurrencyFlag;
    }

}
