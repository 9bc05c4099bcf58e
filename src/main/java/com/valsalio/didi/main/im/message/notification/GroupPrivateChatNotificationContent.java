/*
 * Group notification whose text depends on an integer type and the operator's name, which is
 * substituted into one of two localized format strings. Parcelling appends operator and then type
 * after the inherited group fields, and the Parcel constructor reads them back in that same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = GroupPrivateChatNotificationContent.GROUP_PRIVATE_CHAT_FLAG, flag = PersistFlag
        .Persist)
public class GroupPrivateChatNotificationContent extends GroupNotificationMessageContent {
    // 临时会话提醒
    public static final int GROUP_PRIVATE_CHAT_FLAG = 336;

    /**
     * Selects the message text. Only 1 picks the first string; any other value, including the
     * default 0 left by the no-arg constructor, falls through to the second.
     */
    public int type;

    public String operator;

    public GroupPrivateChatNotificationContent() {
    }

    public GroupPrivateChatNotificationContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    @Override
    public String formatNotification(Message message) {
        if (type == 1) {
            // getString with an argument formats the resource, putting operator into its
            // placeholder.
            return MainApp.getContext().getString(R.string.chat_notice_0003, operator);
        }
        return MainApp.getContext().getString(R.string.chat_notice_0004, operator);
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
     * Field order here must mirror writeToParcel; swapping operator and type would misread the
     * stream.
     */
    protected GroupPrivateChatNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<GroupPrivateChatNotificationContent> CREATOR = new
            Parcelable.Creator<GroupPrivateChatNotificationContent>() {
                @Override
                public GroupPrivateChatNotificationContent createFromParcel(Parcel source) {
                    return new GroupPrivateChatNotificationContent(source);
                }

                @Override
                public GroupPrivateChatNotificationContent[] newArray(int size) {
                    return new GroupPrivateChatNotificationContent[size];
                }
            };
}
