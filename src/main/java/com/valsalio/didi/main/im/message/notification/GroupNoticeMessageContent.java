/*
 * Group notification content that renders as the operator's name followed by a fixed localized
 * string. It round-trips through a Parcel by writing the base class's fields first and its own
 * operator string last. The ContentTag marks it as persisted and binds it to the type constant
 * below.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = GroupNoticeMessageContent.GROUP_NOTICE_CONTENT_TYPE, flag =
    PersistFlag.Persist)
public class GroupNoticeMessageContent extends GroupNotificationMessageContent {
    /**
     * Referenced by the ContentTag annotation above as this content's type.
     */
    public static final int GROUP_NOTICE_CONTENT_TYPE = 1002;


    private String operator;

    public GroupNoticeMessageContent() {
    }

    public GroupNoticeMessageContent(String operator) {
        this.operator = operator;
    }

    @Override
    public String formatNotification(Message message) {
        // This is plain concatenation with no separator or format placeholder, so a null operator
        // yields the text "null" in front of the string.
        return operator + MainApp.getContext().getResources().getString(R.string
                .chat_comm_announcement_0011);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operator);
    }

    /**
     * Reads must follow the write order in writeToParcel: base fields through super first, then
     * operator.
     */
    public GroupNoticeMessageContent(Parcel in) {
        super(in);
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupNoticeMessageContent> CREATOR = new
            Parcelable.Creator<GroupNoticeMessageContent>() {
                @Override
                public GroupNoticeMessageContent createFromParcel(Parcel source) {
                    return new GroupNoticeMessageContent(source);
                }

                @Override
                public GroupNoticeMessageContent[] newArray(int size) {
                    return new GroupNoticeMessageContent[size];
                }
            };
}
