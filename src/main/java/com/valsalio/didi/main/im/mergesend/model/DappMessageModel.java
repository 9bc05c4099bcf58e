/*
 * Plain holder for a web app shared in a merged chat record. It has five String fields with
 * getters and setters and no checks, so each getter returns null until its setter runs. Setting
 * one field never changes another.
 */
package com.valsalio.didi.main.im.mergesend.model;

/**
 * A shared web app (dApp): its name, summary, icon, link and app code.
 */
public class DappMessageModel {
    private String name;
    private String synopsis;
    private String icon;
    private String url;
    private String appCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
