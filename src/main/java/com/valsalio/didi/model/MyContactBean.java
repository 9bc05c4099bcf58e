/*
 * Pairs an emails string with a selection flag; both are plain mutable fields with no checks, and
 * the flag starts as false.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class MyContactBean implements Serializable {
    private String emails;
    private boolean isSelect;

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
