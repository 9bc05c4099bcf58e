/*
 * Carries one encrypted string, read through a public field or its getter.
 */
package com.valsalio.didi.model;

public class AccountByVersionBean {


    public String encryptedData;

    public String getEncryptedData() {
        return encryptedData;
    }

}
