/*
 * Group notification that formats the operator's name into one of two localized strings, chosen by
 * an integer type. Like the other group notifications, it writes operator and then type after the
 * inherited fields when parcelled, and reads them back in the same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = GroupRedPacketNotificationContent.GROUP_RED_PACKET_FLAG, flag =
        PersistFlag.Persist)
public class GroupRedPacketNotificationContent extends GroupNotificationMessageContent {

    public static final int GROUP_RED_PACKET_FLAG = 326;

    /**
     * Only 0 selects the first string; every other value selects the second. The no-arg
     * constructor leaves it at 0.
     */
    public int type;

    public String operator;

    public GroupRedPacketNotificationContent() {

    }

    public GroupRedPacketNotificationContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    @Override
    public String formatNotification(Message message) {
        // Unlike the private chat notice, the test here is against 0 rather than 1, and formatting
        // goes through String.format instead of getString's argument form.
        if (type == 0) {
            return String.format(MainApp.getContext().getString(R.string.chat_notice_0012),
                    operator);
        }
        return String.format(MainApp.getContext().getString(R.string.chat_notice_0011), operator);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.type);
    }

    /**
     * Reads operator before type to match writeToParcel.
     */
    protected GroupRedPacketNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<GroupRedPacketNotificationContent> CREATOR = new Parcelable.Creator<GroupRedPacketNotificationContent>() {
        @Override
        public GroupRedPacketNotificationContent createFromParcel(Parcel source) {
            return new GroupRedPacketNotificationContent(source);
        }

        @Override
        public GroupRedPacketNotificationContent[] newArray(int size) {
            return new GroupRedPacketNotificationContent[size];
        }
    };
}
