/*
 * Represents a discussion-group notice naming its creator, annotated with content type 301, and
 * produces display text from the book_group_0013 string. Parcel transfer writes the parent state,
 * then creator, then groupName, and the protected constructor consumes the stream in the same
 * order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 301, flag = PersistFlag.Persist)
public class DiscussionGroupNotificationContent extends GroupNotificationMessageContent {
    public String creator;
    public String groupName;

    public DiscussionGroupNotificationContent() {
    }

    public DiscussionGroupNotificationContent(String creator) {
        this.creator = creator;
    }

    /**
     * Formats with creator alone, so groupName is parcelled but plays no part in the output.
     */
    @Override
    public String formatNotification(Message message) {
        return MainApp.getContext().getString(R.string.book_group_0013, creator);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creator);
        dest.writeString(this.groupName);
    }

    /**
     * Calling super(in) before reading is required, because the parent's data sits at the front of
     * the parcel ahead of these two strings.
     */
    protected DiscussionGroupNotificationContent(Parcel in) {
        super(in);
        this.creator = in.readString();
        this.groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscussionGroupNotificationContent> CREATOR = new Creator<DiscussionGroupNotificationContent>() {
        @Override
        public DiscussionGroupNotificationContent createFromParcel(Parcel source) {
            return new DiscussionGroupNotificationContent(source);
        }

        @Override
        public DiscussionGroupNotificationContent[] newArray(int size) {
            return new DiscussionGroupNotificationContent[size];
        }
    };
}
