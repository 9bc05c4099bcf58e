/*
 * A balance row used as a multi-type list item: getItemType returns the stored itemType, which a
 * BaseQuickAdapter multi-item adapter uses to pick the layout.
 */
package com.valsalio.didi.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class AccountBalance implements MultiItemEntity, Serializable {
    private String accountName;
    private int accountType;
    private String amount;
    /**
     * Stays 0 until set, so every row shares one view type unless callers assign it.
     */
    private int itemType;
    private boolean isChecked;
    /**
     * Reads the same field as isChecked.
     */
    public boolean getChecked() {
    return isChecked;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
