/*
 * Bundles contact and verification settings for one user: an int type, phone, email, area and
 * country codes, an int googleAuthStatus, two template codes and a selectedFirst String. Every
 * accessor is a direct field read or write. Nothing here checks that phone or email is present for
 * a given type.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class DailogUserBean implements Serializable {
    /**
     * type is an int that defaults to 0; no code in this class ties it to whether phone or email
     * is filled in.
     */
    private int type;
    private String phone;
    private String email;
    private String areaCode;
    private String countryCode;
    /**
     * An int rather than a boolean, so more than two states can be stored; unset, it reads as 0.
     */
    private int googleAuthStatus;
    /**
     * One template code per channel, mobile and email; they are independent Strings and either may
     * be null.
     */
    private String templateCodeMobile;
    private String templateCodeEmail;
    private String selectedFirst;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getGoogleAuthStatus() {
        return googleAuthStatus;
    }

    public void setGoogleAuthStatus(int googleAuthStatus) {
        this.googleAuthStatus = googleAuthStatus;
    }

    public String getTemplateCodeMobile() {
        return templateCodeMobile;
    }

    public void setTemplateCodeMobile(String templateCodeMobile) {
        this.templateCodeMobile = templateCodeMobile;
    }

    public String getTemplateCodeEmail() {
        return templateCodeEmail;
    }

    public void setTemplateCodeEmail(String templateCodeEmail) {
        this.templateCodeEmail = templateCodeEmail;
    }

    public String getSelectedFirst() {
        return selectedFirst;
    }

    public void setSelectedFirst(String selectedFirst) {
        this.selectedFirst = selectedFirst;
    }

}
