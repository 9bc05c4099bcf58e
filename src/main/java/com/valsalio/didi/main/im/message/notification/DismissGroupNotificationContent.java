/*
 * Describes a group being dismissed by an operator, tagged as content type 313, and renders it
 * with the chat_notice_0017 resource. Parceling stores the parent's state and then the operator
 * string, and the Parcel constructor reads them in that order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 313, flag = PersistFlag.Persist)
public class DismissGroupNotificationContent extends GroupNotificationMessageContent {
    public String operator;

    public DismissGroupNotificationContent() {
    }

    public DismissGroupNotificationContent(String operator) {
        this.operator = operator;
    }

    @Override
    public String formatNotification(Message message) {
        // This local stays empty and is passed as the second format argument, so operator is the
        // only field that shapes the result.
        String groupName="";
        String tip = MainApp.getContext().getString(R.string.chat_notice_0017, operator,groupName);
        StringBuilder sb = new StringBuilder();
        // A null tip leaves the builder empty, so callers get an empty string rather than null.
        if (tip != null) {
            sb.append(tip);
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
    }

    /**
     * super(in) must run first to consume the parent's portion of the parcel.
     */
    protected DismissGroupNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DismissGroupNotificationContent> CREATOR = new Creator<DismissGroupNotificationContent>() {
        @Override
        public DismissGroupNotificationContent createFromParcel(Parcel source) {
            return new DismissGroupNotificationContent(source);
        }

        @Override
        public DismissGroupNotificationContent[] newArray(int size) {
            return new DismissGroupNotificationContent[size];
        }
    };
}
