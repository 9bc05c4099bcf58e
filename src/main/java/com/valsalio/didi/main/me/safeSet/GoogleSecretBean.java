/*
 * Plain mutable holder of four strings with accessors and no checks.
 */
package com.valsalio.didi.main.me.safeSet;

import java.io.Serializable;

/**
 * Serializable, so the whole object can be put into an Intent or Bundle. Every field is a String,
 * which is Serializable too.
 */
public class GoogleSecretBean implements Serializable {
    private String userId;
    private String userName;
    private String secretKey;
    private String qrUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

}
