/*
 * Carries two public strings across Android Parcel boundaries, but only fn is written and read, so
 * a copy rebuilt from a parcel has fd null.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MergeMessage implements Parcelable {
    public String fn;
    public String fd;

    // Only fn is carried through the parcel
    protected MergeMessage(Parcel in) {
        fn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence must mirror the reads in the Parcel constructor, since a Parcel holds
        // values by position, not by name.
        dest.writeString(fn);
    }

    public static final Creator<MergeMessage> CREATOR = new Creator<MergeMessage>() {
        @Override
        public MergeMessage createFromParcel(Parcel in) {
            return new MergeMessage(in);
        }

        @Override
        public MergeMessage[] newArray(int size) {
            return new MergeMessage[size];
        }
    };
}
