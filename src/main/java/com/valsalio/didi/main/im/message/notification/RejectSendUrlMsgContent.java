/*
 * Gives the localized group notice for an operator rejecting the sending of a link, picking one of
 * two strings by a mode flag. After the superclass state, the operator and flag are written to an
 * Android Parcel and restored in the same order by the Parcel constructor.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 349)
public class RejectSendUrlMsgContent extends GroupNotificationMessageContent {
    public RejectSendUrlMsgContent() {

    }

    public RejectSendUrlMsgContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }
    private String operator;
    private int type;

    @Override
    public String formatNotification(Message message) {
        // Only 0 maps to the first string. Any other value, such as 1 or -2, maps to the second.
        if (type == 0) {
            return MainApp.getContext().getString(R.string.chat_notice_0008, operator);
        } else {
            return MainApp.getContext().getString(R.string.chat_notice_0007, operator);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Call super first; the Parcel constructor reads the superclass part before reading
        // operator and type.
        super.writeToParcel(dest, flags);
        dest.writeString(operator);
        dest.writeInt(type);
    }

    public RejectSendUrlMsgContent(Parcel in) {
        super(in);
        operator = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectSendUrlMsgContent> CREATOR = new Parcelable.Creator<RejectSendUrlMsgContent>() {
        @Override
        public RejectSendUrlMsgContent createFromParcel(Parcel source) {
            return new RejectSendUrlMsgContent(source);
        }

        @Override
        public RejectSendUrlMsgContent[] newArray(int size) {
            return new RejectSendUrlMsgContent[size];
        }
    };
}
