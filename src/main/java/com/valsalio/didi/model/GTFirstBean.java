/*
 * Holds one response with a result string, a user id, three token strings, an expiry value and an
 * upgrade description, each behind a plain getter and setter. Every field is a String, including
 * expiresAt, so no time parsing happens here, and all values stay null until set.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GTFirstBean implements Serializable {
    private String result;
    private String userId;
    /**
     * The three tokens are independent fields; setting one never updates another.
     */
    private String accessToken;
    private String authToken;
    private String refreshToken;
    private String expiresAt;
    private String upgradeDesc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

}
