/*
 * Carries a currency and an amount between Android components as a Parcelable, rebuilding itself
 * from a Parcel through CREATOR.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPayInfoBean implements Parcelable {
    private String currency;
    private String amount;
    public RedPayInfoBean(String currency, String amount) {
    this.currency = currency;
    this.amount = amount;
    }
    /**
     * Reads currency before amount, the same order writeToParcel writes them; swapping either side
     * would put each value in the other's field.
     */
    protected RedPayInfoBean(Parcel in) {
    currency = in.readString();
    amount = in.readString();
    }
    @Override
    public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(currency);
    dest.writeString(amount);
    }
    public static final Creator<RedPayInfoBean> CREATOR = new Creator<RedPayInfoBean>() {
    @Override
    public RedPayInfoBean createFromParcel(Parcel in) {
    return new RedPayInfoBean(in);
    }
    @Override
    public RedPayInfoBean[] newArray(int size) {
    // Returns an array of nulls of the requested size for the framework to fill.
    return new RedPayInfoBean[size];
    }
    };

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
