/*
 * Keeps a persisted group notification, tagged with content type 303, naming an inviter and the
 * people invited, and formats it for display. The inviter is first resolved through
 * BatchInviteUserHelper. A lone invitee equal to the inviter produces chat_notice_0015, and every
 * other case produces book_notice_0005. Parceling writes superclass state, invitor, then invitees,
 * and the Parcel constructor reads them back in that order.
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
@ContentTag(type = 303, flag = PersistFlag.Persist)
public class AddGroupMemberNotificationContent extends GroupNotificationMessageContent {

    public String invitor = "";
    public List<String> invitees = new ArrayList<>();

    public AddGroupMemberNotificationContent() {
    }

    public AddGroupMemberNotificationContent(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // The field itself is overwritten, so the parsed inviter is what gets parceled afterwards.
        invitor = BatchInviteUserHelper.Companion.parseInviter(message, invitor);
        StringBuilder inviteesBuilder = new StringBuilder();
        // Example: invitor "Li" with invitees ["Li"] returns chat_notice_0015 filled with "Li".
        if (invitees != null && invitees.size() == 1 && invitor.equals(invitees.get(0))) {
            return MainApp.getContext().getString(R.string.chat_notice_0015,inviteesBuilder.append(invitor).toString());
        } else {
            if (invitees != null) {
                // Names are appended in list order with nothing between them; a null list yields
                // an empty string.
                for (String name : invitees) {
                    inviteesBuilder.append(name);
                }
            }
            return MainApp.getContext().getString(R.string.book_notice_0005, invitor, inviteesBuilder.toString());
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
     * Reads superclass state, then invitor, then invitees, mirroring writeToParcel.
     */
    protected AddGroupMemberNotificationContent(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AddGroupMemberNotificationContent> CREATOR = new Parcelable.Creator<AddGroupMemberNotificationContent>() {
        @Override
        public AddGroupMemberNotificationContent createFromParcel(Parcel source) {
            return new AddGroupMemberNotificationContent(source);
        }

        @Override
        public AddGroupMemberNotificationContent[] newArray(int size) {
            return new AddGroupMemberNotificationContent[size];
        }
    };
}
