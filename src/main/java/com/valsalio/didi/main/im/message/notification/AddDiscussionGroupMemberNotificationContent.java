/*
 * Stores who invited whom as a persisted group notification, tagged with content type 381, and
 * renders it as a line of text. formatNotification resolves the inviter through
 * BatchInviteUserHelper. It chooses a self-join text when the sole invitee is the inviter, and an
 * inviter-and-invitees text otherwise. The Parcelable members write and read superclass state
 * first, then invitor, then invitees, and both sides must keep that order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.BatchInviteUserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉人入群通知
 */
@ContentTag(type = 381, flag = PersistFlag.Persist)
public class AddDiscussionGroupMemberNotificationContent extends GroupNotificationMessageContent {

    /**
     * Both fields start non-null, but the two-argument and Parcel constructors store whatever they
     * receive, including null.
     */
    public String invitor = "";
    public List<String> invitees = new ArrayList<>();

    public AddDiscussionGroupMemberNotificationContent() {
    }

    public AddDiscussionGroupMemberNotificationContent(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // Overwrites the field with the parsed inviter, so a later writeToParcel stores the parsed
        // value, not the constructor's.
        invitor = BatchInviteUserHelper.Companion.parseInviter(message, invitor);
        StringBuilder inviteesBuilder = new StringBuilder();
        // Example: invitor "Ann" with invitees ["Ann"] gives chat_notice_0015 formatted with
        // "Ann".
        if (invitees != null && invitees.size() == 1 && invitor.equals(invitees.get(0))) {
            return MainApp.getContext().getString(R.string.chat_notice_0015,inviteesBuilder.append(invitor).toString());
        } else {
            if (invitees != null) {
                // Names are appended in list order with nothing between them, so ["Bo","Cy"]
                // becomes "BoCy"; a null list leaves an empty string.
                for (String name : invitees) {
                    inviteesBuilder.append(name);
                }
            }
            return MainApp.getContext().getString(R.string.chat_notice_0050, invitor, inviteesBuilder.toString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.invitor);
        dest.writeStringList(this.invitees);
    }

    /**
     * Reads in the order writeToParcel writes: superclass fields, invitor, invitees.
     */
    protected AddDiscussionGroupMemberNotificationContent(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AddDiscussionGroupMemberNotificationContent> CREATOR = new Parcelable.Creator<AddDiscussionGroupMemberNotificationContent>() {
        @Override
        public AddDiscussionGroupMemberNotificationContent createFromParcel(Parcel source) {
            return new AddDiscussionGroupMemberNotificationContent(source);
        }

        @Override
        public AddDiscussionGroupMemberNotificationContent[] newArray(int size) {
            return new AddDiscussionGroupMemberNotificationContent[size];
        }
    };
}
