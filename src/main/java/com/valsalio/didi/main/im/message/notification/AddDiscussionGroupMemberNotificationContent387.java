/*
 * Records an inviter and the invited names as a persisted group notification, tagged with content
 * type 387, and renders them as text. After resolving the inviter through BatchInviteUserHelper,
 * it uses chat_notice_0015 when the sole invitee is the inviter. It uses chat_notice_0059, with
 * the first three names and the total count, when more than three were invited, and
 * chat_notice_0050 otherwise. Parcel writing and reading both follow superclass state, invitor,
 * invitees.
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
@ContentTag(type = 387, flag = PersistFlag.Persist)
public class AddDiscussionGroupMemberNotificationContent387 extends GroupNotificationMessageContent {

    public String invitor = "";
    public List<String> invitees = new ArrayList<>();

    public AddDiscussionGroupMemberNotificationContent387() {
    }

    public AddDiscussionGroupMemberNotificationContent387(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // Replaces the field with the parsed inviter, so the parsed value is what writeToParcel
        // later stores.
        invitor = BatchInviteUserHelper.Companion.parseInviter(message, invitor);
        StringBuilder inviteesBuilder = new StringBuilder();
        if (invitees != null && invitees.size() == 1 && invitor.equals(invitees.get(0))) {
            return MainApp.getContext().getString(R.string.chat_notice_0015,inviteesBuilder.append(invitor).toString());
        } else {
            if (invitees != null) {
                int size = invitees.size();
                // Names are joined with single spaces and at most three are kept.
                for (int i = 0;i < size;i++){
                    // Example: [A, B, C, D] builds "A ", then "A B ", then "A B C "; at i = 3 the
                    // trailing space is dropped, giving "A B C".
                    if (i >= 3) {
                        inviteesBuilder.delete(inviteesBuilder.length() - 1, inviteesBuilder.length());
                        break;
                    }
                    inviteesBuilder.append(invitees.get(i));
                    // No space follows the last name, so a list of exactly three ends as "A B C"
                    // without reaching the deletion.
                    if (i !=invitees.size()-1) {
                        inviteesBuilder.append(" ");
                    }
                }
            }
            if(invitees != null && invitees.size() > 3){
                // The count argument is the full list size as text, e.g. "4" for four invitees,
                // while only three names appear.
                return MainApp.getContext().getString(R.string.chat_notice_0059, invitor, inviteesBuilder.toString(), invitees.size() + "");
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
     * Field order must match writeToParcel: superclass, invitor, invitees.
     */
    protected AddDiscussionGroupMemberNotificationContent387(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AddDiscussionGroupMemberNotificationContent387> CREATOR = new Parcelable.Creator<AddDiscussionGroupMemberNotificationContent387>() {
        @Override
        public AddDiscussionGroupMemberNotificationContent387 createFromParcel(Parcel source) {
            return new AddDiscussionGroupMemberNotificationContent387(source);
        }

        @Override
        public AddDiscussionGroupMemberNotificationContent387[] newArray(int size) {
            return new AddDiscussionGroupMemberNotificationContent387[size];
        }
    };
}
