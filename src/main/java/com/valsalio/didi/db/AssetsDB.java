/*
 * Holds one currency's balance figures as a LitePal row. It also implements Serializable, so an
 * instance can be passed whole in an Intent or Bundle extra. Amounts are strings, while scale,
 * rank, enabled and supportedTransaction are ints.
 */
package com.valsalio.didi.db;

import java.io.Serializable;
import org.litepal.crud.LitePalSupport;

public class AssetsDB extends LitePalSupport implements Serializable {
    private String currency;
    private String symbol;
    private String currencyName;
    private String currencyFlag;
    /**
     * As strings, the balance and freeze amounts are stored exactly as given, without the rounding
     * a double column could add.
     */
    private String balance;
    private String freeze;
    private String spotBalance;
    private String spotFreeze;
    /**
     * An unset int field is 0 in Java, so a record that never got scale, rank, enabled or
     * supportedTransaction reads 0 for them.
     */
    private int scale;
    private int rank;
    private int enabled;
    private int supportedTransaction;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyFlag() {
        return currencyFlag;
    }

    public void setCurrencyFlag(String currencyFlag) {
        this.currencyFlag = currencyFlag;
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

    public String getSpotBalance() {
        return spotBalance;
    }

    public void setSpotBalance(String spotBalance) {
        this.spotBalance = spotBalance;
    }

    public String getSpotFreeze() {
        return spotFreeze;
    }

    public void setSpotFreeze(String spotFreeze) {
        this.spotFreeze = spotFreeze;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getSupportedTransaction() {
        return supportedTransaction;
    }

    public void setSupportedTransaction(int supportedTransaction) {
        this.supportedTransaction = supportedTransaction;
    }

}
