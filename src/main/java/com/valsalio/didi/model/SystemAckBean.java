/*
 * Holds a string md and a long et that can travel between Android components as a Parcelable.
 * Values are flattened by writeToParcel and rebuilt by the Parcel constructor through CREATOR.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemAckBean implements Parcelable {
    private String md;
    private long et;


    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public SystemAckBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // md is written before et, and the Parcel constructor reads them back in that same order;
        // reordering either side would misread the long as a string or the reverse.
        dest.writeString(this.md);
        dest.writeLong(this.et);
    }

    protected SystemAckBean(Parcel in) {
        this.md = in.readString();
        this.et = in.readLong();
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SystemAckBean> CREATOR = new Parcelable.Creator<SystemAckBean>() {
        @Override
        public SystemAckBean createFromParcel(Parcel source) {
            return new SystemAckBean(source);
        }

        @Override
        public SystemAckBean[] newArray(int size) {
            return new SystemAckBean[size];
        }
    };
}
