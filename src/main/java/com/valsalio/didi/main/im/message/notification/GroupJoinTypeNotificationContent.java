/*
 * Builds notice text by appending a phrase chosen by type directly after the operator's name, with
 * no separator between them. The object parcels parent data, then operator, then type as an int,
 * and the protected constructor reads back in that order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

/**
 * 群加入方式变更通知
 */

@ContentTag(type = 114, flag = PersistFlag.Persist)
public class GroupJoinTypeNotificationContent extends GroupNotificationMessageContent {
    public String operator;

    /**
     * Only the values 0, 1 and 2 select a phrase, each from its own resource string.
     */
    public int type;

    @Override
    public String formatNotification(Message message) {
        StringBuilder sb = new StringBuilder();
        // A null operator is appended as the text "null", because StringBuilder does that for null
        // strings.
        sb.append(operator);

        switch (type) {
            case 0:
                sb.append(MainApp.getContext().getResources().getString(R.string.chat_comm_manage_0036));
                break;
            case 1:
                sb.append(MainApp.getContext().getResources().getString(R.string.chat_comm_manage_0038));
                break;
            case 2:
                sb.append(MainApp.getContext().getResources().getString(R.string.chat_comm_manage_0039));
                break;
            // Unknown types leave just the operator's name: type 5 with operator "X" returns "X".
            default:
                break;
        }

        return sb.toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.type);
    }

    public GroupJoinTypeNotificationContent() {
    }

    protected GroupJoinTypeNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupJoinTypeNotificationContent> CREATOR = new Parcelable.Creator<GroupJoinTypeNotificationContent>() {
        @Override
        public GroupJoinTypeNotificationContent createFromParcel(Parcel source) {
            return new GroupJoinTypeNotificationContent(source);
        }

        @Override
        public GroupJoinTypeNotificationContent[] newArray(int size) {
            return new GroupJoinTypeNotificationContent[size];
        }
    };
}
