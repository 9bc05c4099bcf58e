/*
 * Builds the group notice shown when an operator rejects the sending of a copied message. The
 * notice text comes from one of two localized strings, chosen by whether the mode flag is zero.
 * The operator and flag are written to an Android Parcel after the superclass state, and the
 * Parcel constructor reads them back in that same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(flag = PersistFlag.Persist, type = 353)
public class RejectSendCopyMsgContent extends GroupNotificationMessageContent {
    public RejectSendCopyMsgContent() {

    }

    /**
     * No check is made here; a null operator reaches the format call, and Java formatting prints
     * it as "null".
     */
    public RejectSendCopyMsgContent(String operator, int type) {
        this.operator = operator;
        this.type = type;
    }

    private String operator;
    private int type;

    @Override
    public String formatNotification(Message message) {
        // Only exactly 0 picks the first string; 1, -1 or any other value falls to the else
        // branch. An instance made by the empty constructor has type 0, so it takes the first
        // string.
        if (type == 0) {
            return MainApp.getContext().getString(R.string.chat_notice_0010, operator);
        } else {
            return MainApp.getContext().getString(R.string.chat_notice_0009, operator);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must go first, because the Parcel constructor calls super(in) before it
        // reads these two fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
        dest.writeInt(this.type);
    }

    public RejectSendCopyMsgContent(Parcel in) {
        super(in);
        this.operator = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RejectSendCopyMsgContent> CREATOR = new Parcelable.Creator<RejectSendCopyMsgContent>() {
        @Override
        public RejectSendCopyMsgContent createFromParcel(Parcel source) {
            return new RejectSendCopyMsgContent(source);
        }

        @Override
        public RejectSendCopyMsgContent[] newArray(int size) {
            return new RejectSendCopyMsgContent[size];
        }
    };
}
