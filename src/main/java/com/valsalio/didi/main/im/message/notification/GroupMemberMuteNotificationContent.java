/*
 * Turns an operator name, a list of member names and a type flag into one of two notice strings,
 * tagged as content type 330. The member names are joined first, and then type decides which
 * resource receives the operator and that list. The parcel carries parent data, then operator, the
 * users list and type, in the order both writeToParcel and the Parcel constructor use.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

import java.util.List;

@ContentTag(type = 330, flag = PersistFlag.Persist)
public class GroupMemberMuteNotificationContent extends GroupNotificationMessageContent {
    public String operator;

    public List<String> users;

    public int type;

    @Override
    public String formatNotification(Message message) {
        StringBuilder sb = new StringBuilder();

        // Each name is followed by one space, so ["a", "b"] becomes "a b " with a trailing space.
        // A null list gives an empty string.
        if (users != null) {
            for (String target : users) {
                sb.append(target);
                sb.append(" ");
            }
        }

        String tip;
        // Type 0 selects chat_notice_0045, and every other value, not just 1, selects
        // chat_notice_0044.
        if (type == 0) {
            tip = MainApp.getContext().getString(R.string.chat_notice_0045, operator, sb.toString());
        } else {
            tip = MainApp.getContext().getString(R.string.chat_notice_0044, operator, sb.toString());
        }
        return tip;
    }

    public GroupMemberMuteNotificationContent() {
    }

    public GroupMemberMuteNotificationContent(String operator, int type, List<String> users) {
        this.operator = operator;
        this.type = type;
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        // writeStringList and createStringArrayList pair up, so a null list is written as null and
        // read back as null.
        dest.writeStringList(this.users);
        dest.writeInt(this.type);
    }

    protected GroupMemberMuteNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.users = in.createStringArrayList();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberMuteNotificationContent> CREATOR = new Creator<GroupMemberMuteNotificationContent>() {
        @Override
        public GroupMemberMuteNotificationContent createFromParcel(Parcel source) {
            return new GroupMemberMuteNotificationContent(source);
        }

        @Override
        public GroupMemberMuteNotificationContent[] newArray(int size) {
            return new GroupMemberMuteNotificationContent[size];
        }
    };
}
