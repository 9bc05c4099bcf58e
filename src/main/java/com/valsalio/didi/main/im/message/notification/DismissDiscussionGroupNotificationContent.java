/*
 * Records the operator who dismissed a discussion group under content type 383 and turns that into
 * a notice line. Its only field of its own is operator, which follows the parent's data in the
 * parcel. writeToParcel writes it and the protected constructor reads it back.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 383, flag = PersistFlag.Persist)
public class DismissDiscussionGroupNotificationContent extends GroupNotificationMessageContent {
    public String operator;

    public DismissDiscussionGroupNotificationContent() {
    }

    public DismissDiscussionGroupNotificationContent(String operator) {
        this.operator = operator;
    }

    /**
     * The second format argument comes from a local that stays empty, so operator is the only data
     * that reaches the text.
     */
    @Override
    public String formatNotification(Message message) {
        StringBuilder sb = new StringBuilder();
        String groupName = "";

        String tip = MainApp.getContext().getString(R.string.chat_notice_0017, operator, groupName);
        // If the resource lookup ever yielded null, the method would return an empty string
        // instead of null, because only a non-null tip is appended.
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

    protected DismissDiscussionGroupNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DismissDiscussionGroupNotificationContent> CREATOR = new Creator<DismissDiscussionGroupNotificationContent>() {
        @Override
        public DismissDiscussionGroupNotificationContent createFromParcel(Parcel source) {
            return new DismissDiscussionGroupNotificationContent(source);
        }

        @Override
        public DismissDiscussionGroupNotificationContent[] newArray(int size) {
            return new DismissDiscussionGroupNotificationContent[size];
        }
    };
}
