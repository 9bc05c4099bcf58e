/*
 * Group notification content for fromType 316 that formats a group-name-change message naming who
 * made the change. The operator name is set by the constructor or read from a Parcel after the
 * parent's data. formatNotification falls back to the message sender when operator is null or
 * empty, then fills the chat_group_name_changed string with that name.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

/** "X changed the group name" (fromType 316). */
@ContentTag(type = 316, flag = PersistFlag.Persist)
public class ChangeGroupNameNotificationContent extends GroupNotificationMessageContent {
    public String operator = "";

    public ChangeGroupNameNotificationContent() {
    }

    public ChangeGroupNameNotificationContent(String operator) {
        this.operator = operator;
    }

    @Override
    public String formatNotification(Message message) {
        // With operator "" and sender "12", name is "12". If operator is empty and sender is null,
        // the format gets an empty string instead of null.
        String name = operator == null || operator.isEmpty() ? message.sender : operator;
        return MainApp.getContext().getString(R.string.chat_group_name_changed, name == null ? "" : name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The operator string follows the parent's data, matching the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
    }

    protected ChangeGroupNameNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    public static final Parcelable.Creator<ChangeGroupNameNotificationContent> CREATOR = new Parcelable.Creator<ChangeGroupNameNotificationContent>() {
        @Override
        public ChangeGroupNameNotificationContent createFromParcel(Parcel source) {
            return new ChangeGroupNameNotificationContent(source);
        }

        @Override
        public ChangeGroupNameNotificationContent[] newArray(int size) {
            return new ChangeGroupNameNotificationContent[size];
        }
    };
}
