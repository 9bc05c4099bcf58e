/*
 * Carries who created an ordinary group, tagged as content type 301, and formats that into a
 * notification line. For transfer it implements Parcelable. The parent's fields are written and
 * read first, followed by creator and then groupName, so writer and reader must keep that sequence
 * in step.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 301, flag = PersistFlag.Persist)
public class CreateGroupNotificationContent extends GroupNotificationMessageContent {
    public String creator;
    public String groupName;

    public CreateGroupNotificationContent() {
    }

    public CreateGroupNotificationContent(String creator) {
        this.creator = creator;
    }

    /**
     * Builds the text from the chat_notice_0019 resource with creator as its only argument. A null
     * creator is handed to the formatter as is.
     */
    @Override
    public String formatNotification(Message message) {
        StringBuilder sb = new StringBuilder();

        return MainApp.getContext().getString(R.string.chat_notice_0019, creator);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creator);
        dest.writeString(this.groupName);
    }

    protected CreateGroupNotificationContent(Parcel in) {
        super(in);
        this.creator = in.readString();
        this.groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and createFromParcel delegates to the protected
     * Parcel constructor above.
     */
    public static final Creator<CreateGroupNotificationContent> CREATOR = new Creator<CreateGroupNotificationContent>() {
        @Override
        public CreateGroupNotificationContent createFromParcel(Parcel source) {
            return new CreateGroupNotificationContent(source);
        }

        @Override
        public CreateGroupNotificationContent[] newArray(int size) {
            return new CreateGroupNotificationContent[size];
        }
    };
}
