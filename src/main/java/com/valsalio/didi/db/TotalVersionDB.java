/*
 * A LitePal model keeping, for a userId, seven string values under short names, saved and loaded
 * through LitePalSupport and LitePal queries. Every value is a String, so a caller comparing them
 * as numbers must parse them and handle null first.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class TotalVersionDB extends LitePalSupport {
    /**
     * The class allows several rows with the same userId; only a query's where clause singles one
     * out.
     */
    private String userId;
    private String utn;
    private String gtn;
    private String gtmn;
    private String gtsl;
    private String gtmcn;
    private String pkn;
    private String mdn;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUtn() {
        return utn;
    }

    public void setUtn(String utn) {
        this.utn = utn;
    }

    public String getGtn() {
        return gtn;
    }

    public void setGtn(String gtn) {
        this.gtn = gtn;
    }

    public String getGtmn() {
        return gtmn;
    }

    public void setGtmn(String gtmn) {
        this.gtmn = gtmn;
    }

    public String getGtsl() {
        return gtsl;
    }

    public void setGtsl(String gtsl) {
        this.gtsl = gtsl;
    }

    public String getGtmcn() {
        return gtmcn;
    }

    public void setGtmcn(String gtmcn) {
        this.gtmcn = gtmcn;
    }

    public String getPkn() {
        return pkn;
    }

    public void setPkn(String pkn) {
        this.pkn = pkn;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

}
