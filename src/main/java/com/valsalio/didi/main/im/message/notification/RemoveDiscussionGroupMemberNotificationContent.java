/*
 * Describes members removed from a discussion group. It holds the operator, the removed members'
 * display names and their ids. formatNotification joins the names and places them, with the
 * operator, into a localized string. writeToParcel and the Parcel constructor move the operator
 * and the names after the superclass state, reading them in the same order they were written.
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

@ContentTag(flag = PersistFlag.Persist, type = 384)
public class RemoveDiscussionGroupMemberNotificationContent extends GroupNotificationMessageContent {
    public RemoveDiscussionGroupMemberNotificationContent() {

    }

    /**
     * @param op         操作者
     * @param kickedList 被踢成员列表
     */
    public RemoveDiscussionGroupMemberNotificationContent(String op, List<String> kickedList, List<String> kickedMemberIds) {
        // Both lists are kept by reference, as assigned, so later changes the caller makes to them
        // also show up in this object.
        operator = op;
        kickedMembers = kickedList;
        this.kickedMemberIds = kickedMemberIds;
    }

    public String operator;
    public List<String> kickedMembers;
    public List<String> kickedMemberIds;

    @Override
    public String formatNotification(Message message) {
        StringBuilder builder = new StringBuilder();
        // A null name list gives an empty joined string, so the notice still renders with only the
        // operator filled in.
        if (kickedMembers != null) {
            for (String s : kickedMembers) {
                // Names are joined with no separator: ["x","y"] becomes "xy".
                builder.append(s);
            }
        }
        return MainApp.getContext().getString(R.string.chat_notice_0024, operator, builder.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(operator);
        dest.writeStringList(kickedMembers);
    }

    protected RemoveDiscussionGroupMemberNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        // createStringArrayList gives null when writeStringList was handed null, so a null name
        // list survives the round trip as null.
        this.kickedMembers = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RemoveDiscussionGroupMemberNotificationContent> CREATOR = new Parcelable.Creator<RemoveDiscussionGroupMemberNotificationContent>() {

        @Override
        public RemoveDiscussionGroupMemberNotificationContent createFromParcel(Parcel source) {
            return new RemoveDiscussionGroupMemberNotificationContent(source);
        }

        @Override
        public RemoveDiscussionGroupMemberNotificationContent[] newArray(int size) {
            return new RemoveDiscussionGroupMemberNotificationContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
