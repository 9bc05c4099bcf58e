/*
 * Notification content that is not persisted and shows one tip string. formatNotification returns
 * the tip unchanged. The parcel adds the tip after the base notification state.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.main.im.message.notification.NotificationMessageContent;
import com.valsalio.didi.model.Message;

@ContentTag(type = 2233, flag = PersistFlag.No_Persist)
public class RobotWelcomeTextMessageContent extends NotificationMessageContent {
    /**
     * Null when the no-arg constructor is used, and formatNotification then returns null.
     */
    public String tip;

    public RobotWelcomeTextMessageContent() {

    }

    public RobotWelcomeTextMessageContent(String tip) {
        this.tip = tip;
    }

    @Override
    public String formatNotification(Message message) {
        return this.tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The tip follows the base state, matching the read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.tip);
    }

    protected RobotWelcomeTextMessageContent(Parcel in) {
        super(in);
        this.tip = in.readString();
    }

    /**
     * Creator used by Android's Parcelable lookup to rebuild this notification content.
     */
    public static final Parcelable.Creator<RobotWelcomeTextMessageContent> CREATOR = new Parcelable.Creator<RobotWelcomeTextMessageContent>() {
        @Override
        public RobotWelcomeTextMessageContent createFromParcel(Parcel source) {
            return new RobotWelcomeTextMessageContent(source);
        }

        @Override
        public RobotWelcomeTextMessageContent[] newArray(int size) {
            return new RobotWelcomeTextMessageContent[size];
        }
    };
}
