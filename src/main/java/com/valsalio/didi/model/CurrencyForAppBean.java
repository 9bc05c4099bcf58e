/*
 * Holds one currency's figures as plain fields, each with a getter and setter and no other logic,
 * so every value reads back exactly as it was set. The amount fields are Strings, which keeps a
 * value such as "323.18800000" with all eight decimals as text instead of turning it into a binary
 * double. Only rank and scale are ints, and they read 0 until set.
 */
package com.valsalio.didi.model;

public class CurrencyForAppBean {

    /**
     * currency : 6
     * symbol : BTC
     * currencyName : 比特币
     * rank : 0
     * freeze : 2.00000000
     * balance : 323.18800000
     * spotFreeze : 10000000.20010000
     * spotBalance : 2000000.00000000
     * scale : 8
     * supportedTransaction : 1
     * enabled : 1
     * mMoney : 1
     * sMoney : 2
     */

    private String currency;
    private String symbol;
    private String currencyName;
    private int rank;
    /**
     * freeze, balance, spotFreeze and spotBalance stay as decimal text. A caller that needs
     * arithmetic must parse them first and must allow for null, because nothing here sets a
     * default.
     */
    private String freeze;
    private String balance;
    private String spotFreeze;
    private String spotBalance;
    /**
     * currencyFlag is not in the sample above. Like every String field here, it is null until its
     * setter runs.
     */
    private String currencyFlag;
    /**
     * In the sample above, scale is 8, which matches the eight digits after the point in each
     * amount string there.
     */
    private int scale;
    private String supportedTransaction;
    private String enabled;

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSpotFreeze() {
        return spotFreeze;
    }

    public void setSpotFreeze(String spotFreeze) {
        this.spotFreeze = spotFreeze;
    }

    public String getSpotBalance() {
        return spotBalance;
    }

    public void setSpotBalance(String spotBalance) {
        this.spotBalance = spotBalance;
    }

    public String getCurrencyFlag() {
        return currencyFlag;
    }

    public void setCurrencyFlag(String currencyFlag) {
        this.currencyFlag = currencyFlag;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getSupportedTransaction() {
        return supportedTransaction;
    }

    public void setSupportedTransaction(String supportedTransaction) {
        this.supportedTransaction = supportedTransaction;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * getmMoney and setmMoney read and write the mMoney field declared at the end of the class.
     * Declaring a field after the methods that use it changes nothing in Java.
     */
    public String getmMoney() {
        return mMoney;
    }

    public void setmMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public String getsMoney() {
        return sMoney;
    }

    public void setsMoney(String sMoney) {
        this.sMoney = sMoney;
    }

    private String mMoney;
    private String sMoney;

}
