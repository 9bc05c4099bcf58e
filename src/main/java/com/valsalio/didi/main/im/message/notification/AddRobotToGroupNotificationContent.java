/*
 * Persists a group notification, tagged with content type 391, saying that an inviter added a
 * robot, and renders it with chat_notice_0060. It stores an inviter name and a list whose first
 * entry is shown as the robot's name. Parceling writes superclass state, invitor, then invitees,
 * and reads them back in that order.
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

@ContentTag(type = 391, flag = PersistFlag.Persist)
public class AddRobotToGroupNotificationContent extends GroupNotificationMessageContent {

    public String invitor = "";
    public List<String> invitees = new ArrayList<>();

    public AddRobotToGroupNotificationContent() {
    }

    public AddRobotToGroupNotificationContent(String invitor, List<String> invitees) {
        this.invitees = invitees;
        this.invitor = invitor;
    }

    @Override
    public String formatNotification(Message message) {
        // Unlike the member-invite notifications, the inviter is used as stored, without being
        // parsed from the message.
        try {
            return MainApp.getContext().getString(R.string.chat_notice_0060, invitor, invitees.get(0));
        }catch (Exception e){
            e.printStackTrace();
            return MainApp.getContext().getString(R.string.chat_notice_0060, invitor, "");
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
     * Field order must match writeToParcel.
     */
    protected AddRobotToGroupNotificationContent(Parcel in) {
        super(in);
        this.invitor = in.readString();
        this.invitees = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AddRobotToGroupNotificationContent> CREATOR = new Parcelable.Creator<AddRobotToGroupNotificationContent>() {
        @Override
        public AddRobotToGroupNotificationContent createFromParcel(Parcel source) {
            return new AddRobotToGroupNotificationContent(source);
        }

        @Override
        public AddRobotToGroupNotificationContent[] newArray(int size) {
            return new AddRobotToGroupNotificationContent[size];
        }
    };
}
