package com.valsalio.didi.main.im.message.notification;

import android.os.Parcel;

import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;

/**
 * Base of the contents shown as a centred notice line in a chat (recalls, group changes, tips).
 * Their text comes from formatNotification; fromSelf and toSelf tell whether this user did the
 * action or was its object.
 */
public abstract class NotificationMessageContent extends MessageContent {
    public boolean fromSelf;
    public boolean toSelf;

    public NotificationMessageContent() {
    }

    protected NotificationMessageContent(Parcel in) {
        super(in);
        this.fromSelf = in.readByte() != 0;
        this.toSelf = in.readByte() != 0;
    }

    /** The notice text for the message that carries this content. */
    public abstract String formatNotification(Message message);

    @Override
    public String digest(Message message) {
        return formatNotification(message);
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.fromSelf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.toSelf ? (byte) 1 : (byte) 0);
    }

    /** Whether the operator acted on a message of their own. */
    public boolean herSelf;

    /** The msgType of the message body the notice was built from. */
    public int msgType;
}
