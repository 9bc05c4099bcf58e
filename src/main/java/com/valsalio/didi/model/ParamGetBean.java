package com.valsalio.didi.model;

/**
 * Field names are uppercase so they match keys one to one; the two SHOW getters never return null.
 */
public class ParamGetBean {
    private String SHOW_MINE;
    private String SHOW_WALLET;
    private String COMMON_EMAIL_LIST;

    public String getSHOW_MINE() {
        // A missing value reads as "true", so the flag counts as on unless it is set to something
        // else.
        if (SHOW_MINE == null) {
            return "true";
        }
        return SHOW_MINE;
    }

    public void setSHOW_MINE(String SHOW_MINE) {
        this.SHOW_MINE = SHOW_MINE;
    }

    public String getSHOW_WALLET() {
        if (SHOW_WALLET == null) {
            return "true";
        }
        return SHOW_WALLET;
    }

    public void setSHOW_WALLET(String SHOW_WALLET) {
        this.SHOW_WALLET = SHOW_WALLET;
    }

    /**
     * Unlike the SHOW getters this one has no default and may return null.
     */
    public String getCOMMON_EMAIL_LIST() {
        return COMMON_EMAIL_LIST;
    }

    public void setCOMMON_EMAIL_LIST(String COMMON_EMAIL_LIST) {
        this.COMMON_EMAIL_LIST = COMMON_EMAIL_LIST;
    }

    // Display flags set one by one from the public parameters the launcher reads; mine and wallet start shown,
    // as the SHOW getters above read a missing value.
    private boolean showMine = true;
    private boolean showMyComplainOrder;
    private boolean showMyAppealOrder;
    private boolean showBuy;
    private boolean showFollowAd;
    private boolean showSell;
    private boolean showWallet = true;
    private boolean showGRK;
    private boolean showBuyOrSell;
    private boolean showUsdtSellBuyCount;

    public boolean getShowMine() {
        return showMine;
    }

    public void setShowMine(boolean showMine) {
        this.showMine = showMine;
    }

    public boolean getShowMyComplainOrder() {
        return showMyComplainOrder;
    }

    public void setShowMyComplainOrder(boolean showMyComplainOrder) {
        this.showMyComplainOrder = showMyComplainOrder;
    }

    public boolean getShowMyAppealOrder() {
        return showMyAppealOrder;
    }

    public void setShowMyAppealOrder(boolean showMyAppealOrder) {
        this.showMyAppealOrder = showMyAppealOrder;
    }

    public boolean getShowBuy() {
        return showBuy;
    }

    public void setShowBuy(boolean showBuy) {
        this.showBuy = showBuy;
    }

    public boolean getShowFollowAd() {
        return showFollowAd;
    }

    public void setShowFollowAd(boolean showFollowAd) {
        this.showFollowAd = showFollowAd;
    }

    public boolean getShowSell() {
        return showSell;
    }

    public void setShowSell(boolean showSell) {
        this.showSell = showSell;
    }

    public boolean getShowWallet() {
        return showWallet;
    }

    public void setShowWallet(boolean showWallet) {
        this.showWallet = showWallet;
    }

    public boolean getShowGRK() {
        return showGRK;
    }

    public void setShowGRK(boolean showGRK) {
        this.showGRK = showGRK;
    }

    public boolean getShowBuyOrSell() {
        return showBuyOrSell;
    }

    public void setShowBuyOrSell(boolean showBuyOrSell) {
        this.showBuyOrSell = showBuyOrSell;
    }

    public boolean getShowUsdtSellBuyCount() {
        return showUsdtSellBuyCount;
    }

    public void setShowUsdtSellBuyCount(boolean showUsdtSellBuyCount) {
        this.showUsdtSellBuyCount = showUsdtSellBuyCount;
    }
}
