/*
 * Holds string display switches whose getters default to "true" when unset, plus public boolean
 * flags that start out true.
 */
package com.valsalio.didi.model;

public class ParamGetBean {
    private String SHOW_MINE;
    private String SHOW_WALLET;
    private String COMMON_EMAIL_LIST;

    public String getSHOW_MINE() {
        // A missing value reads as "true", so callers never get null here. An empty string is
        // still returned unchanged.
        if (SHOW_MINE == null) {
            return "true";
        }
        return SHOW_MINE;
    }

    public void setSHOW_MINE(String SHOW_MINE) {
        this.SHOW_MINE = SHOW_MINE;
    }

    public String getSHOW_WALLET() {
        // Same default as SHOW_MINE: null becomes "true" and any other value passes through.
        if (SHOW_WALLET == null) {
            return "true";
        }
        return SHOW_WALLET;
    }

    public void setSHOW_WALLET(String SHOW_WALLET) {
        this.SHOW_WALLET = SHOW_WALLET;
    }

    public String getCOMMON_EMAIL_LIST() {
        // Unlike the two switches above, this getter has no default and may return null.
        return COMMON_EMAIL_LIST;
    }

    public void setCOMMON_EMAIL_LIST(String COMMON_EMAIL_LIST) {
        this.COMMON_EMAIL_LIST = COMMON_EMAIL_LIST;
    }

    // Display switches read from the keyword/value list; a switch the server leaves out stays on.
    public boolean showMine = true;
    /**
     * These are plain public fields with no getters or setters, so any code can read or overwrite
     * them directly.
     */
    public boolean showMyComplainOrder = true;
    public boolean showMyAppealOrder = true;
    public boolean showBuy = true;
    public boolean showFollowAd = true;
    public boolean showSell = true;
    public boolean showWallet = true;
    public boolean showGRK = true;
    public boolean showBuyOrSell = true;
    public boolean showUsdtSellBuyCount = true;
}
