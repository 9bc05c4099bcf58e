/*
 * Holds the creator of a newly created discussion group as a notification body under content type
 * 380, and renders it as text through a string resource. Instances travel as Parcelables.
 * writeToParcel lets the parent class write its state first and then appends creator and
 * groupName, and the Parcel constructor reads them back in that same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 380, flag = PersistFlag.Persist)
public class CreateDisscussionGroupNotificationContent extends GroupNotificationMessageContent {
    public String creator;
    public String groupName;

    public CreateDisscussionGroupNotificationContent() {
    }

    public CreateDisscussionGroupNotificationContent(String creator) {
        this.creator = creator;
    }

    /**
     * Only creator is fed to the resource's format, so groupName travels with the object but never
     * reaches the text.
     */
    @Override
    public String formatNotification(Message message) {
        StringBuilder sb = new StringBuilder();

        return MainApp.getContext().getString(R.string.chat_notice_0020, creator);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creator);
        dest.writeString(this.groupName);
    }

    /**
     * Reads must mirror writeToParcel exactly: parent first, then creator, then groupName.
     * Swapping any step would shift values into the wrong fields.
     */
    protected CreateDisscussionGroupNotificationContent(Parcel in) {
        super(in);
        this.creator = in.readString();
        this.groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateDisscussionGroupNotificationContent> CREATOR = new Creator<CreateDisscussionGroupNotificationContent>() {
        @Override
        public CreateDisscussionGroupNotificationContent createFromParcel(Parcel source) {
            return new CreateDisscussionGroupNotificationContent(source);
        }

        @Override
        public CreateDisscussionGroupNotificationContent[] newArray(int size) {
            return new CreateDisscussionGroupNotificationContent[size];
        }
    };
}
