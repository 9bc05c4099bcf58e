/*
 * Placeholder content registered for type 0 that holds no data of its own: digest and file name
 * are empty strings, and parcelling moves only the base state. Its flag is Persist, without the
 * count flag the other message types here use.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;

/**
 * reserve class
 *
 */
@ContentTag(type = 0, flag = PersistFlag.Persist)
public class UnknownMessageContent extends MessageContent {

    public UnknownMessageContent() {

    }

    /**
     * Returns an empty string rather than null.
     */
    @Override
    public String digest(Message message) {
        return "";
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written beyond the base state, so the Parcel constructor reads nothing extra.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected UnknownMessageContent(Parcel in) {
        super(in);
    }

    /**
     * Android uses this creator to rebuild placeholder instances from a Parcel.
     */
    public static final Parcelable.Creator<UnknownMessageContent> CREATOR = new Parcelable.Creator<UnknownMessageContent>() {
        @Override
        public UnknownMessageContent createFromParcel(Parcel source) {
            return new UnknownMessageContent(source);
        }

        @Override
        public UnknownMessageContent[] newArray(int size) {
            return new UnknownMessageContent[size];
        }
    };
}
