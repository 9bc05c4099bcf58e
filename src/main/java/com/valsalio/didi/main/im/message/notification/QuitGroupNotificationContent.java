/*
 * Group notification for a user leaving a group, matching the discussion group variant except for
 * its own type code and resource string. Its text comes from the displayed message's sender.
 * operator is only logged, and it is parcelled after the inherited group fields.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = QuitGroupNotificationContent.QUIT_GROUP_CONTENT_TYPE,
    flag = PersistFlag.Persist)
public class QuitGroupNotificationContent extends GroupNotificationMessageContent {
    public static final int QUIT_GROUP_CONTENT_TYPE = 309; //用户退群的type

    public String operator;

    public QuitGroupNotificationContent() {
    }

    public QuitGroupNotificationContent(String operator) {
        this.operator = operator;
    }

    @Override
    public String formatNotification(Message message) {
        Log.d("退群同通知：", "operator：" + operator);

        Log.d("退群同通知：", " message.sender：" + message.sender);
        // The sender name fills the string's placeholder; a null message would already fail on the
        // log line above before reaching here.
        return MainApp.getContext().getString(R.string.chat_notice_0021, message.sender);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
    }

    /**
     * Must read in the order writeToParcel writes: base fields through super, then operator.
     */
    protected QuitGroupNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuitGroupNotificationContent> CREATOR = new Parcelable
        .Creator<QuitGroupNotificationContent>() {
        @Override
        public QuitGroupNotificationContent createFromParcel(Parcel source) {
            return new QuitGroupNotificationContent(source);
        }

        @Override
        public QuitGroupNotificationContent[] newArray(int size) {
            return new QuitGroupNotificationContent[size];
        }
    };
}
