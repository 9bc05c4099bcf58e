/*
 * Builds a group notice from an operator name and a type flag, tagged as content type 326,
 * choosing one of two resources by type. Parceling writes the parent's state, then operator, then
 * type, and the Parcel constructor reads them back in that order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 326, flag = PersistFlag.Persist)
public class GroupMuteNotificationContent extends GroupNotificationMessageContent {
    public String operator;
    public int type;

    @Override
    public String formatNotification(Message message) {
        String tip;
        // Type 0 uses chat_notice_0002, and any other value, including negatives, uses
        // chat_notice_0001. Either way the operator is inserted with String.format.
        if (type == 0) {
            tip = MainApp.getContext().getString(R.string.chat_notice_0002);
            tip = String.format(tip, operator);
        } else {
            tip = MainApp.getContext().getString(R.string.chat_notice_0001);
            tip = String.format(tip, operator);
        }
        return tip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.type);
    }

    public GroupMuteNotificationContent() {
    }

    /**
     * type is stored as given, with no range check.
     */
    public GroupMuteNotificationContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    /**
     * super(in) runs first so the parent's fields are consumed before operator and type are read.
     */
    protected GroupMuteNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMuteNotificationContent> CREATOR = new Creator<GroupMuteNotificationContent>() {
        @Override
        public GroupMuteNotificationContent createFromParcel(Parcel source) {
            return new GroupMuteNotificationContent(source);
        }

        @Override
        public GroupMuteNotificationContent[] newArray(int size) {
            return new GroupMuteNotificationContent[size];
        }
    };
}
