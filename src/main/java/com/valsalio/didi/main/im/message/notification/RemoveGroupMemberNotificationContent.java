/*
 * Describes members removed from a group: the operator, the removed display names and their ids.
 * formatNotification concatenates the names and fills them, with the operator, into a localized
 * string. The operator and names cross an Android Parcel after the superclass state, and the read
 * order in the Parcel constructor matches the write order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

import java.util.List;

@ContentTag(flag = PersistFlag.Persist, type = 312)
public class RemoveGroupMemberNotificationContent extends GroupNotificationMessageContent {
    public RemoveGroupMemberNotificationContent() {

    }

    /**
     * @param op         操作者
     * @param kickedList 被踢成员列表
     */
    public RemoveGroupMemberNotificationContent(String op, List<String> kickedList, List<String> kickedMemberIds) {
        operator = op;
        kickedMembers = kickedList;
        // The lists are stored as passed in, not copied.
        this.kickedMemberIds = kickedMemberIds;
    }

    public String operator;
    public List<String> kickedMembers;
    public List<String> kickedMemberIds;

    @Override
    public String formatNotification(Message message) {
        StringBuilder builder = new StringBuilder();
        // If the list is null, the loop is skipped and an empty string is used in its place.
        if (kickedMembers != null) {
            for (String s : kickedMembers) {
                // With no separator, ["x","y","z"] gives "xyz".
                builder.append(s);
            }
        }
        return MainApp.getContext().getString(R.string.chat_notice_0023, operator, builder.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeStringList(this.kickedMembers);
    }

    protected RemoveGroupMemberNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.kickedMembers = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RemoveGroupMemberNotificationContent> CREATOR = new Parcelable.Creator<RemoveGroupMemberNotificationContent>() {

        @Override
        public RemoveGroupMemberNotificationContent createFromParcel(Parcel source) {
            return new RemoveGroupMemberNotificationContent(source);
        }

        @Override
        public RemoveGroupMemberNotificationContent[] newArray(int size) {
            return new RemoveGroupMemberNotificationContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
