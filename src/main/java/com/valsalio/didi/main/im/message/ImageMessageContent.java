/*
 * An image message, content type 2, built on MediaMessageContent. Its constructors and the two
 * setMsgBody overloads fill the thumbnail URL, original URL and local path from a local path, an
 * upload result or a response bean, and store that data in msgBody as Gson JSON. A thumbnail can
 * travel through a Parcel as raw bytes, which getThumbnail decodes into a Bitmap on demand. Image
 * width, height and thumbPara travel with it.
 */
package com.valsalio.didi.main.im.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.MediaMsgBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UploadMedia;
import com.google.gson.Gson;

@ContentTag(type = 2, flag = PersistFlag.Persist_And_Count)
public class ImageMessageContent extends MediaMessageContent {

    public ImageMessageContent() {

    }

    /**
     * Unlike the constructors, these overloads leave mediaType and localPath untouched; they
     * replace only the two URLs and the whole msgBody.
     */
    public void setMsgBody(MessageResponse.MsgBodyBean response) {
        this.thumbUrl = response.getMediaCondenseId();
        this.originUrl = response.getMediaId();
        this.msgBody = new Gson().toJson(response);
    }

    public void setMsgBody(MediaMsgBean response) {
        this.thumbUrl = response.getMediaCondenseId();
        this.originUrl = response.getMediaId();
        this.msgBody = new Gson().toJson(response);
    }

    public ImageMessageContent(String localPath) {
        this.localPath = localPath;

        // Before upload the body carries only the local path.
        MediaMsgBean mediaMsgBean = new MediaMsgBean();
        mediaMsgBean.setLocalUrl(localPath);
        this.msgBody = new Gson().toJson(mediaMsgBean);
        this.mediaType = MessageContentMediaType.IMAGE;
    }

    public ImageMessageContent(UploadMedia uploadMedia) {
        this.localPath = uploadMedia.getLocalUrl();

        this.thumbUrl = uploadMedia.getThumbUrl();
        // originUrl comes from the upload's file URL, while the body's mediaId comes from
        // getMediaId; the two values come from separate getters.
        this.originUrl = uploadMedia.getFileUrl();


        MediaMsgBean mediaMsgBean = new MediaMsgBean();
        mediaMsgBean.setMediaCondenseId(uploadMedia.getThumbUrl());
        mediaMsgBean.setLocalUrl(uploadMedia.getLocalUrl());
        mediaMsgBean.setMediaId(uploadMedia.getMediaId());
        mediaMsgBean.setWidth(uploadMedia.getFileWidth());
        mediaMsgBean.setHeight(uploadMedia.getFileHeight());
        mediaMsgBean.setFsize(uploadMedia.getFileSize());
        mediaMsgBean.setFormat(uploadMedia.getContentType());
        this.msgBody = new Gson().toJson(mediaMsgBean);
        this.mediaType = MessageContentMediaType.IMAGE;
    }

    public ImageMessageContent(MessageResponse.MsgBodyBean response) {
        this.thumbUrl = response.getMediaCondenseId();
        this.originUrl = response.getMediaId();
        this.msgBody = new Gson().toJson(response);
        this.mediaType = MessageContentMediaType.IMAGE;
        // A non-empty localUrl wins; otherwise localImagePath is used, which may itself be null or
        // empty.
        if (!TextUtils.isEmpty(response.getLocalUrl())) {
            this.localPath = response.getLocalUrl();
        } else {
            this.localPath = response.getLocalImagePath();
        }
    }


    public Bitmap getThumbnail() {
        // Decodes again on every call while bytes are present, replacing the cached Bitmap. With
        // no bytes it returns whatever thumbnail already holds, which may be null. Here
        // thumbnailBytes is set only by the Parcel constructor.
        if (thumbnailBytes != null) {
            thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        }
        return thumbnail;
    }

    @Override
    public String digest(Message message) {
        return MainApp.getContext().getString(R.string.chat_0013);
    }

    @Override
    public String getFileName() {
        return "";
    }

    private byte[] thumbnailBytes;
    private Bitmap thumbnail;

    /**
     * These are public and have no setters, so callers assign them directly; they are parcelled as
     * doubles.
     */
    public double imageWidth;
    public double imageHeight;

    private String thumbPara;


    public double getImageWidth() {
        return imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public String getThumbPara() {
        return thumbPara;
    }

    public void setThumbPara(String thumbPara) {
        this.thumbPara = thumbPara;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeByteArray accepts null, and createByteArray then returns null, so a missing
        // thumbnail comes back as null after the round trip. The Bitmap itself is not parcelled.
        dest.writeByteArray(this.thumbnailBytes);
        dest.writeDouble(this.imageWidth);
        dest.writeDouble(this.imageHeight);
        dest.writeString(this.thumbPara);
    }

    protected ImageMessageContent(Parcel in) {
        super(in);
        this.thumbnailBytes = in.createByteArray();
        this.imageWidth = in.readDouble();
        this.imageHeight = in.readDouble();
        this.thumbPara = in.readString();
    }

    public static final Parcelable.Creator<ImageMessageContent> CREATOR = new Parcelable.Creator<ImageMessageContent>() {
        @Override
        public ImageMessageContent createFromParcel(Parcel source) {
            return new ImageMessageContent(source);
        }

        @Override
        public ImageMessageContent[] newArray(int size) {
            return new ImageMessageContent[size];
        }
    };
}
