/*
 * Wraps a ready-made text about a friend removal as a notification body under content type 211.
 * Unlike the group notices beside it, it extends NotificationMessageContent directly.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 211)
public class FriendDeleteNotificationContent extends NotificationMessageContent {
    /**
     * This is the complete display text, and nothing is formatted or localized on this side.
     */
    public String tip;

    public FriendDeleteNotificationContent(String tip) {
        this.tip = tip;
    }

    public FriendDeleteNotificationContent() {
    }

    /**
     * Returns tip unchanged, so the text is whatever the sender supplied, and a null tip gives
     * null.
     */
    @Override
    public String formatNotification(Message message) {
        return tip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tip);
    }

    /**
     * Reads the parent's fields first and then tip, matching the order used by writeToParcel.
     */
    protected FriendDeleteNotificationContent(Parcel in) {
        super(in);
        this.tip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendDeleteNotificationContent> CREATOR = new Creator<FriendDeleteNotificationContent>() {
        @Override
        public FriendDeleteNotificationContent createFromParcel(Parcel source) {
            return new FriendDeleteNotificationContent(source);
        }

        @Override
        public FriendDeleteNotificationContent[] newArray(int size) {
            return new FriendDeleteNotificationContent[size];
        }
    };
}
