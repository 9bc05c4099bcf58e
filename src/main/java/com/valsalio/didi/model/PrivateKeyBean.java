/*
 * Holds one string field, rsaPrivate, which is read and replaced only through its getter and
 * setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class PrivateKeyBean implements Serializable {
    private String rsaPrivate;

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

}
