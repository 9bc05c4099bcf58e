/*
 * Formats a group notice, tagged as content type 405, from an operator and a type flag. The users
 * list is stored and parcelled but not used in the text. Parceling writes parent data, operator,
 * users and type, and the protected constructor reads them in the same sequence.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

import java.util.List;

@ContentTag(type = 405, flag = PersistFlag.Persist)
public class GroupMemberRedPacketNotificationContent extends GroupNotificationMessageContent {
    public String operator;

    public List<String> users;

    public int type;

    @Override
    public String formatNotification(Message message) {
        String tip;
        // Type 0 picks chat_notice_0012 and any other value picks chat_notice_0011. The resource
        // text is then passed to String.format with operator as the single argument, using the
        // default locale.
        if (type == 0) {
            tip = MainApp.getContext().getString(R.string.chat_notice_0012);
            tip = String.format(tip, operator);
        } else {
            tip = MainApp.getContext().getString(R.string.chat_notice_0011);
            tip = String.format(tip, operator);
        }
        return tip;

    }

    public GroupMemberRedPacketNotificationContent() {
    }

    public GroupMemberRedPacketNotificationContent(String operator, int type, List<String> users) {
        this.operator = operator;
        this.type = type;
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeStringList(this.users);
        dest.writeInt(this.type);
    }

    /**
     * Must read operator, users, then type, matching writeToParcel. A null users list comes back
     * as null.
     */
    protected GroupMemberRedPacketNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.users = in.createStringArrayList();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberRedPacketNotificationContent> CREATOR = new Creator<GroupMemberRedPacketNotificationContent>() {
        @Override
        public GroupMemberRedPacketNotificationContent createFromParcel(Parcel source) {
            return new GroupMemberRedPacketNotificationContent(source);
        }

        @Override
        public GroupMemberRedPacketNotificationContent[] newArray(int size) {
            return new GroupMemberRedPacketNotificationContent[size];
        }
    };
}
