package com.valsalio.didi.main.forgetPwd.miner;

/**
 * A coin and its icon (a URL, or a Base64 SVG).
 */
public class CurrencyIconsBean {
    private String currency;
    private String icon;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
