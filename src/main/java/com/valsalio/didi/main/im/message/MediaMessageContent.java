/*
 * Shared base for media messages: it holds a local path, remote, original and thumbnail URLs, and
 * a media type, which subclasses set and extend. Its Parcel code writes these after the
 * MessageContent state, so subclasses call super first and then append their own fields.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;

import com.valsalio.didi.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    public String localPath;

    public String remoteUrl;


    public String originUrl;
    public String thumbUrl;

    public MessageContentMediaType mediaType;

    public MediaMessageContent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.localPath);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.originUrl);
        dest.writeString(this.thumbUrl);
        // mediaType is stored as its ordinal, or -1 for null. Reading uses values()[i], so the
        // order of the enum's constants must be the same when the parcel is written and when it is
        // read.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
    }

    protected MediaMessageContent(Parcel in) {
        super(in);
        this.localPath = in.readString();
        this.remoteUrl = in.readString();
        this.originUrl = in.readString();
        this.thumbUrl = in.readString();
        int tmpMediaType = in.readInt();
        this.mediaType = tmpMediaType == -1 ? null : MessageContentMediaType.values()[tmpMediaType];
    }
}
