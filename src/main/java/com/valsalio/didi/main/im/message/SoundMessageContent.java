/*
 * Voice message content built on the media content base class, with one extra duration field.
 * There are three ways to build it: from a local path only, from an uploaded file (which
 * serializes a MediaMsgBean as msgBody), or from a received body bean (which takes the remote URL
 * and duration and re-serializes the bean). Every public constructor except the no-arg one sets
 * the media type to VOICE. Duration is parcelled after the base media state.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.MediaMsgBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse.MsgBodyBean;
import com.valsalio.didi.model.UploadMedia;
import com.google.gson.Gson;

@ContentTag(type = 9, flag = PersistFlag.Persist_And_Count)
public class SoundMessageContent extends MediaMessageContent {
    /**
     * Set only by the bean constructor or setDuration; the upload constructor writes duration into
     * msgBody but leaves this field at zero.
     */
    private int duration;


    public SoundMessageContent() {
    }

    /**
     * Sets only the local path and media type; msgBody stays unset.
     */
    public SoundMessageContent(String mediaPath) {
        this.localPath = mediaPath;
        this.mediaType = MessageContentMediaType.VOICE;
    }

    /**
     * The file URL serves as both originUrl and the body's fileId.
     */
    public SoundMessageContent(UploadMedia uploadMedia) {
        this.localPath = uploadMedia.getLocalUrl();
        this.thumbUrl = uploadMedia.getThumbUrl();
        this.originUrl = uploadMedia.getFileUrl();

        MediaMsgBean mediaMsgBean = new MediaMsgBean();
        mediaMsgBean.setFileId(uploadMedia.getFileUrl());
        mediaMsgBean.setFileNo(uploadMedia.getFileNo());
        mediaMsgBean.setDur(uploadMedia.getDuration());
        mediaMsgBean.setFsize(uploadMedia.getFileSize());
        mediaMsgBean.setFormat(uploadMedia.getContentType());
        mediaMsgBean.setLocalUrl(uploadMedia.getLocalUrl());
        this.msgBody =new Gson().toJson(mediaMsgBean);
        this.mediaType = MessageContentMediaType.VOICE;
    }

    /**
     * bean must be non-null; its fileId becomes remoteUrl and its dur becomes duration.
     */
    public SoundMessageContent(MsgBodyBean bean) {
        this.remoteUrl = bean.getFileId();
        setDuration(bean.getDur());
        this.msgBody =new Gson().toJson(bean);
        this.mediaType = MessageContentMediaType.VOICE;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String digest(Message message) {
        // Every voice message gets the same chat_0014 text, whatever its length.
        return MainApp.getContext().getString(R.string.chat_0014);
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends duration after the base media fields, and the Parcel constructor reads them back in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.duration);
    }

    protected SoundMessageContent(Parcel in) {
        super(in);
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<SoundMessageContent> CREATOR = new Parcelable.Creator<SoundMessageContent>() {
        @Override
        public SoundMessageContent createFromParcel(Parcel source) {
            return new SoundMessageContent(source);
        }

        @Override
        public SoundMessageContent[] newArray(int size) {
            return new SoundMessageContent[size];
        }
    };
}
