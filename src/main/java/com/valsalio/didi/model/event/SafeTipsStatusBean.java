/*
 * Holds four boolean status flags, each with a plain getter and setter. Each flag starts false,
 * and no method combines them.
 */
package com.valsalio.didi.model.event;

public class SafeTipsStatusBean {
    private boolean ownAssets;
    private boolean bindMobil;
    private boolean bindEmail;
    private boolean safetyAlert;

    /**
     * The getters use the is prefix, so bean-style tools see the properties as safetyAlert,
     * bindEmail, bindMobil and ownAssets.
     */
    public boolean isSafetyAlert() {
        return safetyAlert;
    }

    public void setSafetyAlert(boolean safetyAlert) {
        this.safetyAlert = safetyAlert;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public boolean isBindMobil() {
        return bindMobil;
    }

    public void setBindMobil(boolean bindMobil) {
        this.bindMobil = bindMobil;
    }

    public boolean isOwnAssets() {
        return ownAssets;
    }

    public void setOwnAssets(boolean ownAssets) {
        this.ownAssets = ownAssets;
    }
}
