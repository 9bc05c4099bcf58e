package com.valsalio.didi.main.me.assets;

/**
 * An account funds can be moved out of (accountType) and its display name.
 */
public class OutAccountTypeBean {
    private int accountType;
    private String accountName;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

}
