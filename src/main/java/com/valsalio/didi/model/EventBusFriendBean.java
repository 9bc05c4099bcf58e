/*
 * Carries five Strings (url, name, code, addressLabel and linkType), set together by the
 * constructor and changeable later through setters.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class EventBusFriendBean implements Serializable {
    private String url;
    private String name;
    private String code;
    private String addressLabel;
    private String linkType;
    /**
     * This is the only constructor, so there is no no-argument one. Every parameter is a String,
     * so swapping two arguments still compiles; the order must be url, name, code, addressLabel,
     * linkType.
     */
    public EventBusFriendBean(String url, String name, String code, String addressLabel, String linkType) {
    this.url = url;
    this.name = name;
    this.code = code;
    this.addressLabel = addressLabel;
    this.linkType = linkType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddressLabel() {
        return addressLabel;
    }

    public void setAddressLabel(String addressLabel) {
        this.addressLabel = addressLabel;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

}
