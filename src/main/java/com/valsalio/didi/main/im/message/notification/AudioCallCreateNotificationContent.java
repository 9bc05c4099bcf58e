/*
 * Keeps the name of whoever started an audio call as a persisted group notification, tagged with
 * content type 301. It renders that name through the chat_voice_0029 string. Parceling writes
 * superclass state, then creator, and the Parcel constructor reads them back in the same order.
 */
package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;

@ContentTag(type = 301, flag = PersistFlag.Persist)
public class AudioCallCreateNotificationContent extends GroupNotificationMessageContent{

    /**
     * Unlike the invite notifications, creator has no default, so the no-argument constructor
     * leaves it null and formatNotification passes that null to getString.
     */
    public String creator;

    public AudioCallCreateNotificationContent(){}

    public AudioCallCreateNotificationContent(String creator) {
        this.creator = creator;
    }

    @Override
    public String formatNotification(Message message) {
        return MainApp.getContext().getString(R.string.chat_voice_0029, creator);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creator);
    }

    protected AudioCallCreateNotificationContent(Parcel in) {
        super(in);
        this.creator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Android rebuild the object from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<AudioCallCreateNotificationContent> CREATOR = new Parcelable.Creator<AudioCallCreateNotificationContent>() {
        @Override
        public AudioCallCreateNotificationContent createFromParcel(Parcel source) {
            return new AudioCallCreateNotificationContent(source);
        }

        @Override
        public AudioCallCreateNotificationContent[] newArray(int size) {
            return new AudioCallCreateNotificationContent[size];
        }
    };
}
