/*
 * Holds a link's title, address and description as three strings with plain getters and setters.
 * None is checked, so any may be null until set, and address is not validated here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class LinkBean implements Serializable {
    private String title;
    private String address;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
