/*
 * LitePal model that stores a user's RSA public key text together with its int version number and
 * a second, text-typed version field.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class PublicKeyDB extends LitePalSupport {
    private String userId;          // 用户Id
    private String rsaPub;          // 用户的rsa公钥
    private int rsaPubVersion;      // rsa公钥版本号
    /**
     * Text, unlike the int rsaPubVersion, so checking one against the other needs a parse; as
     * strings, "10" and "9" compare the wrong way.
     */
    private String latestVersion;
    private int t;                  // 批量查询时用

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRsaPub() {
        return rsaPub;
    }

    public void setRsaPub(String rsaPub) {
        this.rsaPub = rsaPub;
    }

    public int getRsaPubVersion() {
        return rsaPubVersion;
    }

    public void setRsaPubVersion(int rsaPubVersion) {
        this.rsaPubVersion = rsaPubVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
