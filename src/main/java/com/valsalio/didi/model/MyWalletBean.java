/*
 * Holds one wallet entry of currency, icon and amount, and its getters never return null: a
 * missing currency or icon becomes an empty string, and a missing amount becomes "0.00000000".
 */
package com.valsalio.didi.model;

public class MyWalletBean {
    public String getCurrency() {
        return currency == null?"":currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIcon() {
        return icon == null?"":icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAmount() {
        return amount == null ? "0.00000000":amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * currency : ETH
     * icon
     * amount : 0.00000000
     */

    private String currency;
    private String icon;
    private String amount;

}
