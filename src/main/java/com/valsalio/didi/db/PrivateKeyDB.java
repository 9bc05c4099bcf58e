/*
 * A LitePal model holding one string value with a userId and a version string. Nothing here keeps
 * to one row per user, so a reader must choose among several matching rows itself.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

public class PrivateKeyDB extends LitePalSupport {
    private String userId;
    private String version;
    private String privateValue;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(String privateValue) {
        this.privateValue = privateValue;
    }

}
