/*
 * Group notification for a user leaving a discussion group. Its text is built from the sender name
 * of the message being displayed, not from the stored operator. The operator string is still
 * parcelled after the inherited group fields and read back in that order. Both values are logged
 * at debug level each time the text is formatted.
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

@ContentTag(type = QuitDiscussionGroupNotificationContent.QUIT_DISSCUSSION_GROUP_CONTENT_TYPE,
        flag = PersistFlag.Persist)
public class QuitDiscussionGroupNotificationContent extends GroupNotificationMessageContent {
    public static final int QUIT_DISSCUSSION_GROUP_CONTENT_TYPE = 382; //用户退出讨论组的type

    public String operator;

    public QuitDiscussionGroupNotificationContent() {
    }

    public QuitDiscussionGroupNotificationContent(String operator) {
        this.operator = operator;
    }

    @Override
    public String formatNotification(Message message) {
        Log.d("退群同通知：", "operator：" + operator);
        Log.d("退群同通知：", " message.sender：" + message.sender);
        // message must be non-null because sender is read from it; whatever operator holds does
        // not affect the returned text.
        return MainApp.getContext().getString(R.string.chat_notice_0022, message.sender);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
    }

    /**
     * Reads operator after the base fields, mirroring writeToParcel.
     */
    protected QuitDiscussionGroupNotificationContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuitDiscussionGroupNotificationContent> CREATOR = new
            Parcelable.Creator<QuitDiscussionGroupNotificationContent>() {
                @Override
                public QuitDiscussionGroupNotificationContent createFromParcel(Parcel source) {
                    return new QuitDiscussionGroupNotificationContent(source);
                }

                @Override
                public QuitDiscussionGroupNotificationContent[] newArray(int size) {
                    return new QuitDiscussionGroupNotificationContent[size];
                }
            };
}
