/*
 * Pairs a currency with a minimum value for red envelopes, both as strings, and makes the pair
 * parcelable. The two-argument constructor fills both fields at once, and the no-argument one
 * leaves them null for the setters. writeToParcel and the protected Parcel constructor move
 * currency first, then redEnvelopeMinVol.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedStackMinBean implements Parcelable {

    private String currency;
    private String redEnvelopeMinVol;

    public RedStackMinBean(String currency, String redEnvelopeMinVol) {
        this.currency = currency;
        this.redEnvelopeMinVol = redEnvelopeMinVol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRedEnvelopeMinVol() {
        return redEnvelopeMinVol;
    }

    public void setRedEnvelopeMinVol(String redEnvelopeMinVol) {
        this.redEnvelopeMinVol = redEnvelopeMinVol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        // The minimum is held as text and never parsed here, so the parcel carries exactly what
        // was set, including null.
        dest.writeString(this.redEnvelopeMinVol);
    }

    public RedStackMinBean() {
    }

    protected RedStackMinBean(Parcel in) {
        this.currency = in.readString();
        this.redEnvelopeMinVol = in.readString();
    }

    public static final Creator<RedStackMinBean> CREATOR = new Creator<RedStackMinBean>() {
        @Override
        public RedStackMinBean createFromParcel(Parcel source) {
            return new RedStackMinBean(source);
        }

        @Override
        public RedStackMinBean[] newArray(int size) {
            return new RedStackMinBean[size];
        }
    };
}
