/*
 * Holds a user id together with a public-key string, its version and the latest version, each
 * changed only through its setter. The three key fields start as empty strings, so their getters
 * return "" rather than null until set, while userId starts as null.
 */
package com.valsalio.didi.model;

public class RsaBean {

    private String userId;
    private String rsaPub = "";
    private String rsaPubVersion = "";
    private String latestVersion = "";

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

    public String getRsaPubVersion() {
        return rsaPubVersion;
    }

    public void setRsaPubVersion(String rsaPubVersion) {
        this.rsaPubVersion = rsaPubVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
