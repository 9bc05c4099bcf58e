/*
 * Describes one currency option: its enable flag, min and max as strings, an icon, a checked flag
 * and an int scale. It can travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportCurrencyBean implements Parcelable {

    private String currency;
    private boolean enable;
    private String min;
    private String max;
    private String currencyIcon;
    private boolean isChecked;
    private int scale;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public void setCurrencyIcon(String currencyIcon) {
        this.currencyIcon = currencyIcon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Public no-argument constructor for building instances directly, since the Parcel constructor
     * is protected and used by CREATOR.
     */
    public SupportCurrencyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        // Each boolean is written as one byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.min);
        dest.writeString(this.max);
        dest.writeString(this.currencyIcon);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.scale);
    }

    /**
     * Reads in exactly the write order. A field added on one side only, or moved, shifts every
     * later read. For example, swapping the two flag reads here would give enable the value of
     * isChecked.
     */
    protected SupportCurrencyBean(Parcel in) {
        this.currency = in.readString();
        this.enable = in.readByte() != 0;
        this.min = in.readString();
        this.max = in.readString();
        this.currencyIcon = in.readString();
        this.isChecked = in.readByte() != 0;
        this.scale = in.readInt();
    }

    public static final Parcelable.Creator<SupportCurrencyBean> CREATOR = new Parcelable.Creator<SupportCurrencyBean>() {
        @Override
        public SupportCurrencyBean createFromParcel(Parcel source) {
            return new SupportCurrencyBean(source);
        }

        // Called when a Parcelable array is read; every slot starts as null.
        @Override
        public SupportCurrencyBean[] newArray(int size) {
            return new SupportCurrencyBean[size];
        }
    };
}
