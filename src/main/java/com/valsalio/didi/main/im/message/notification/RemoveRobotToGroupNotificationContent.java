/*
 * Builds the group notice for removing a robot. The notice shows the inviting operator and the
 * first entry of the invitee list. Both values are written to an Android Parcel after the
 * superclass state and read back in the same order. If the list has no first entry,
 * formatNotification still returns the notice, with an empty name in its place.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

import java.util.ArrayList;
import java.util.List;

@ContentTag(flag = PersistFlag.Persist, type = 392)
public class RemoveRobotToGroupNotificationContent extends GroupNotificationMessageContent {
    //邀请人
    public String invitor = "";
    //被邀请人列表
    public List<String> invitees = new ArrayList<>();

    public RemoveRobotToGroupNotificationContent() {
    }

    /**
     * Reads in the same order writeToParcel writes: superclass, then invitor, then invitees. A
     * null list written earlier comes back as null, replacing the empty-list default.
     */
    protected RemoveRobotToGroupNotificationContent(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    /**
     * Either argument may be null here; a null invitees list is handled by the catch in
     * formatNotification.
     */
    public RemoveRobotToGroupNotificationContent(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // 取消设置机器人msg
        try {
            // Only the first invitee is shown. An empty list throws IndexOutOfBoundsException and
            // a null list throws NullPointerException, and both are caught below.
            return MainApp.getContext().getString(R.string.chat_notice_0061, invitor, invitees.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback passes an empty string as the second argument, so the notice still
            // renders with only the invitor.
            return MainApp.getContext().getString(R.string.chat_notice_0061, invitor, "");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(invitor);
        dest.writeStringList(invitees);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RemoveRobotToGroupNotificationContent> CREATOR = new Parcelable.Creator<RemoveRobotToGroupNotificationContent>() {

        @Override
        public RemoveRobotToGroupNotificationContent createFromParcel(Parcel source) {
            return new RemoveRobotToGroupNotificationContent(source);
        }

        @Override
        public RemoveRobotToGroupNotificationContent[] newArray(int size) {
            return new RemoveRobotToGroupNotificationContent[size];
        }
    };
}
