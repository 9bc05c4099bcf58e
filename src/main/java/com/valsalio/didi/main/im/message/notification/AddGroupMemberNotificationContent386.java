/*
 * Holds a persisted group notification, tagged with content type 386, naming an inviter and the
 * invited members, and turns it into display text. After BatchInviteUserHelper resolves the
 * inviter, a lone invitee equal to the inviter yields chat_notice_0015. More than three invitees
 * yield chat_notice_0058 with three names and the total, and anything else yields
 * book_notice_0005. Parcel data is written and read as superclass state, invitor, invitees.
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
@ContentTag(type = 386, flag = PersistFlag.Persist)
public class AddGroupMemberNotificationContent386 extends GroupNotificationMessageContent {

    public String invitor = "";
    public List<String> invitees = new ArrayList<>();

    public AddGroupMemberNotificationContent386() {
    }

    public AddGroupMemberNotificationContent386(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // Stores the parsed inviter back into the field, so later parceling carries that value.
        invitor = BatchInviteUserHelper.Companion.parseInviter(message, invitor);
        StringBuilder inviteesBuilder = new StringBuilder();
        if (invitees != null && invitees.size() == 1 && invitor.equals(invitees.get(0))) {
            return MainApp.getContext().getString(R.string.chat_notice_0015,inviteesBuilder.append(invitor).toString());
        } else {
            if (invitees != null) {
                int size = invitees.size();
                // At most three names are kept, separated by single spaces.
                for (int i = 0;i < size;i++){
                    // Example: [A, B, C, D, E] reaches i = 3 holding "A B C ", removes the final
                    // space and stops, leaving "A B C".
                    if (i >= 3) {
                        inviteesBuilder.delete(inviteesBuilder.length() - 1, inviteesBuilder.length());
                        break;
                    }
                    inviteesBuilder.append(invitees.get(i));
                    // The last name gets no trailing space, so exactly three names need no
                    // deletion.
                    if (i !=invitees.size()-1) {
                        inviteesBuilder.append(" ");
                    }
                }
            }
            if(invitees != null && invitees.size() > 3){
                // The count is the full list size as a string, e.g. "5" for five invitees, even
                // though three names are shown.
                return MainApp.getContext().getString(R.string.chat_notice_0058, invitor, inviteesBuilder.toString(), invitees.size() + "");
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

    protected AddGroupMemberNotificationContent386(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AddGroupMemberNotificationContent386> CREATOR = new Parcelable.Creator<AddGroupMemberNotificationContent386>() {
        @Override
        public AddGroupMemberNotificationContent386 createFromParcel(Parcel source) {
            return new AddGroupMemberNotificationContent386(source);
        }

        @Override
        public AddGroupMemberNotificationContent386[] newArray(int size) {
            return new AddGroupMemberNotificationContent386[size];
        }
    };
}
