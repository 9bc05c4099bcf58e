/*
 * Turns an operator's rejection of sending an image into a localized group notice, using one of
 * two strings chosen by a mode flag. Both values travel through an Android Parcel after the
 * superclass state. The Parcel constructor must read them in the order writeToParcel writes them:
 * string, then int.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 345)
public class RejectSendImageMsgContent extends GroupNotificationMessageContent {
    public RejectSendImageMsgContent() {

    }

    public RejectSendImageMsgContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    private String operator;
    private int type;

    @Override
    public String formatNotification(Message message) {
        // Zero selects the first resource, and every non-zero value, for example 3, selects the
        // second. The empty constructor leaves type at 0, so it lands here.
        if (type == 0) {
            return MainApp.getContext().getString(R.string.chat_notice_0006, operator);
        } else {
            return MainApp.getContext().getString(R.string.chat_notice_0005, operator);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order string-then-int must stay matched with the reads in the Parcel constructor,
        // or the fields would be read from the wrong positions.
        super.writeToParcel(dest, flags);
        dest.writeString(operator);
        dest.writeInt(type);
    }

    public RejectSendImageMsgContent(Parcel in) {
        super(in);
        operator = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectSendImageMsgContent> CREATOR = new Parcelable.Creator<RejectSendImageMsgContent>() {
        @Override
        public RejectSendImageMsgContent createFromParcel(Parcel source) {
            return new RejectSendImageMsgContent(source);
        }

        @Override
        public RejectSendImageMsgContent[] newArray(int size) {
            return new RejectSendImageMsgContent[size];
        }
    };
}
