/*
 * Holds a single free-text tip. formatNotification returns that tip unchanged as the notification
 * text. The tip is carried through an Android Parcel after the superclass state.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 5)
public class TipNotificationContent extends NotificationMessageContent {
    public TipNotificationContent() {

    }

    public TipNotificationContent(String tip) {
        this.tip = tip;
    }

    public String tip;

    @Override
    public String formatNotification(Message message) {
        // The text is returned as stored, with no lookup or formatting. An instance made by the
        // empty constructor returns null.
        return tip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tip);
    }

    protected TipNotificationContent(Parcel in) {
        super(in);
        // Must follow super(in), mirroring the write order in writeToParcel.
        this.tip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TipNotificationContent> CREATOR = new Parcelable.Creator<TipNotificationContent>() {

        @Override
        public TipNotificationContent createFromParcel(Parcel source) {
            return new TipNotificationContent(source);
        }

        @Override
        public TipNotificationContent[] newArray(int size) {
            return new TipNotificationContent[size];
        }
    };
}
