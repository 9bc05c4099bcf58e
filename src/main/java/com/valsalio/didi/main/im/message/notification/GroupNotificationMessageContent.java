/*
 * Abstract base for group notifications that adds a group id and parcels it right after the
 * NotificationMessageContent fields, so subclasses must write and read their own fields after
 * calling super.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

public abstract class GroupNotificationMessageContent extends NotificationMessageContent {
    public String groupId;

    public GroupNotificationMessageContent() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.groupId);
    }

    protected GroupNotificationMessageContent(Parcel in) {
        super(in);
        this.groupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
