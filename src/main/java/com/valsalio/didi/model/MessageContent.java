package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;

/**
 * Base of every message content. The body travels as JSON strings (msgBody, refMsgBody); the type
 * and fromType come from the subclass's ContentTag.
 */
public abstract class MessageContent implements Parcelable {
    public String msgBody;
    public String refMsgBody;

    public MessageContent() {
    }

    protected MessageContent(Parcel in) {
        this.msgBody = in.readString();
        this.refMsgBody = in.readString();
    }

    /** The text shown for this content in lists and notifications. */
    public abstract String digest(Message message);

    public abstract String getFileName();

    /** The content type of the subclass's ContentTag, 0 when it has none. */
    public int getType() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? 0 : tag.type();
    }

    /** The fromType of the subclass's ContentTag, 0 when it has none. */
    public int getFromType() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? 0 : tag.fromType();
    }

    /** Work a content does when it is received (a recall removes its target, for example); none by default. */
    public void processMessageContent() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgBody);
        dest.writeString(this.refMsgBody);
    }

    /** How the content is being sent; 8 marks a local media copy that is deleted once the send ends. */
    public int sendContentType;

    @Override
    public int describeContents() {
        return 0;
    }
}
