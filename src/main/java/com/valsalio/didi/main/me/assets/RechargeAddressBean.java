/*
 * Carries one deposit address and its chain settings as mutable fields with plain getters and
 * setters. Nothing validates or fills them, so unset strings stay null, enabledRecharge stays
 * false and scale stays 0 until the setters run.
 */
package com.valsalio.didi.main.me.assets;

/**
 * A deposit address of a coin on one chain (linkType), with its memo/tag (labelAddress) where the chain needs one.
 */
public class RechargeAddressBean {
    private String address;
    private String linkType;
    private String labelAddress;
    private String symbol;
    private String chainName;
    private String currency;
    /**
     * Kept as a string, like the amounts in the other beans here, so any numeric comparison
     * against it has to parse it first.
     */
    private String minInVol;
    /**
     * A primitive boolean, so a value that was never set reads as false rather than null.
     */
    private boolean enabledRecharge;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int scale;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public void setLabelAddress(String labelAddress) {
        this.labelAddress = labelAddress;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMinInVol() {
        return minInVol;
    }

    public void setMinInVol(String minInVol) {
        this.minInVol = minInVol;
    }

    public boolean isEnabledRecharge() {
        return enabledRecharge;
    }

    public void setEnabledRecharge(boolean enabledRecharge) {
        this.enabledRecharge = enabledRecharge;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

}
