/*
 * Wraps a voice call record for the chat list and for message parceling. The response constructor
 * copies the server's fromType into both fromType and status, takes the call length from the body,
 * and keeps the body and ref body as JSON strings. The Parcel constructor and writeToParcel carry
 * the same four fields, after the base class's own.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;

/**
 * A voice call record in the chat: how the call ended (its fromType is the status), its length in
 * seconds and the call room.
 */
@ContentTag(type = 51, flag = PersistFlag.Persist_And_Count)
public class AudioCallMessageContent extends MessageContent {
    public int status;
    public long time;
    public String roomId;
    private int fromType;

    public AudioCallMessageContent() {
    }

    public AudioCallMessageContent(Message message, MessageResponse response) {
        this.fromType = response.getFromType();
        // status and fromType start out equal; they differ only if one of them is set later.
        this.status = response.getFromType();
        if (response.getMsgBody() != null) {
            this.time = response.getMsgBody().getTime();
            this.msgBody = new Gson().toJson(response.getMsgBody());
        }
        if (response.getRefMsgBody() != null) {
            this.refMsgBody = new Gson().toJson(response.getRefMsgBody());
        }
    }

    @Override
    public int getFromType() {
        // 0 means unset and defers to the base class, so a stored fromType of 0 is never returned
        // from this field.
        return fromType != 0 ? fromType : super.getFromType();
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public String digest(Message message) {
        // The digest is the same text for every call record, whatever its status or length.
        return MainApp.getContext().getString(R.string.chat_voice_0021);
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor (int, long, String,
        // int after super); swapping any of them breaks unparceling.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeLong(this.time);
        dest.writeString(this.roomId);
        dest.writeInt(this.fromType);
    }

    protected AudioCallMessageContent(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.time = in.readLong();
        this.roomId = in.readString();
        this.fromType = in.readInt();
    }

    public static final Parcelable.Creator<AudioCallMessageContent> CREATOR = new Parcelable.Creator<AudioCallMessageContent>() {
        @Override
        public AudioCallMessageContent createFromParcel(Parcel source) {
            return new AudioCallMessageContent(source);
        }

        @Override
        public AudioCallMessageContent[] newArray(int size) {
            return new AudioCallMessageContent[size];
        }
    };
}
