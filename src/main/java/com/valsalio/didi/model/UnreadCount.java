/*
 * Parcelable holder of one int count: writeToParcel writes it and CREATOR reads it back through
 * the Parcel constructor, so both must read and write the same fields in the same order. equals
 * and hashCode compare only the count.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread message count of one conversation.
 */
public class UnreadCount implements Parcelable {
    public int unread;

    public UnreadCount() {
    }

    protected UnreadCount(Parcel in) {
        unread = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance never equals a plain UnreadCount.
        if (o == null || getClass() != o.getClass()) return false;
        return unread == ((UnreadCount) o).unread;
    }

    @Override
    public int hashCode() {
        // The count itself is the hash, which agrees with equals.
        return unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unread);
    }

    public static final Creator<UnreadCount> CREATOR = new Creator<UnreadCount>() {
        @Override
        public UnreadCount createFromParcel(Parcel in) {
            return new UnreadCount(in);
        }

        @Override
        public UnreadCount[] newArray(int size) {
            return new UnreadCount[size];
        }
    };
}
