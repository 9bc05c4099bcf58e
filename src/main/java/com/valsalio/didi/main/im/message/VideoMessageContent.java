/*
 * Builds the content of a video chat message, either from a locally prepared media bean for
 * sending or from a server message body on receipt, and carries it across Android Parcels. Both
 * constructors take the thumbnail id from the first-frame bean, preferring the condensed id, and
 * store the whole bean as JSON in msgBody. The outgoing path also grabs a preview frame with
 * MediaMetadataRetriever. The parcel write and read handle the parent fields first, then the frame
 * bitmap, then the byte array.
 */
package com.valsalio.didi.main.im.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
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
import com.google.gson.Gson;

@ContentTag(type = 10, flag = PersistFlag.Persist_And_Count)
public class VideoMessageContent extends MediaMessageContent {
    /**
     * Encoded image bytes; when non-null, getThumbnail decodes them and the result replaces
     * thumbnail.
     */
    private byte[] thumbnailBytes;
    private Bitmap thumbnail;

    public VideoMessageContent(){

    }

    /**
     * Outgoing constructor; thumbUrl stays null when the bean has no first frame.
     */
    public VideoMessageContent(MediaMsgBean mediaMsgBean) {
        this.localPath = mediaMsgBean.getLocalUrl();

        MediaMsgBean.FirstFrameBean firstFrameBean = mediaMsgBean.getFirstFrame();
        // A non-empty condensed id wins; otherwise the plain media id is used even if it is empty
        // too.
        if (firstFrameBean != null && (!TextUtils.isEmpty(firstFrameBean.getMediaCondenseId()))) {
            this.thumbUrl = firstFrameBean.getMediaCondenseId();
        } else if (firstFrameBean != null) {
            this.thumbUrl = firstFrameBean.getMediaId();
        }
        Gson gson = new Gson();
        // Serializes the entire bean, so msgBody keeps every MediaMsgBean field as JSON.
        this.msgBody = gson.toJson(mediaMsgBean);
        String path = null;
        // The frame source is the local path if set, otherwise the file id string, which is handed
        // to setDataSource as a path.
        if (localPath != null){
            path = localPath;
        }else {
            path = mediaMsgBean.getFileId();
        }
        MediaMetadataRetriever retriever = null;
        // Any failure here, such as an unreadable source, is printed and leaves thumbnail null
        // instead of aborting construction; mediaType is still set afterwards.
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            thumbnail = retriever.getFrameAtTime();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // release sits in finally so the retriever is freed even when extraction throws; an
            // exception from release itself is also only printed.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mediaType = MessageContentMediaType.VIDEO;
    }

    /**
     * Incoming constructor: the remote file id becomes remoteUrl, and a cached local image path,
     * if non-empty, becomes localPath. No frame is extracted on this path, so thumbnail stays null
     * until setThumbnail is called.
     */
    public VideoMessageContent(MessageResponse.MsgBodyBean msgBodyBean){
        this.remoteUrl = msgBodyBean.getFileId();
        MessageResponse.MsgBodyBean.FirstFrameBean firstFrameBean = msgBodyBean.getFirstFrame();
        if (firstFrameBean != null && (!TextUtils.isEmpty(firstFrameBean.getMediaCondenseId()))) {
            this.thumbUrl = firstFrameBean.getMediaCondenseId();
        } else if (firstFrameBean != null) {
            this.thumbUrl = firstFrameBean.getMediaId();
        }

        if (!TextUtils.isEmpty(msgBodyBean.getLocalImagePath())){
            this.localPath = msgBodyBean.getLocalImagePath();
        }
        this.mediaType = MessageContentMediaType.VIDEO;
        Gson gson = new Gson();
        this.msgBody = gson.toJson(msgBodyBean);
    }

    public String getFileName(){
        return "";
    }

    /**
     * Decodes thumbnailBytes again on every call when present, replacing the cached bitmap;
     * otherwise returns whatever the constructor or setThumbnail stored, possibly null.
     */
    public Bitmap getThumbnail() {
        if (thumbnailBytes != null) {
            thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        }
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String digest(Message message) {
        // The preview text is a fixed string resource that does not depend on the message.
        return MainApp.getContext().getString(R.string.chat_0015);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: parent fields, then the bitmap, then
        // the byte array.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeByteArray(this.thumbnailBytes);
    }

    protected VideoMessageContent(Parcel in) {
        super(in);
        // Reads the bitmap with Bitmap's class loader; createByteArray gives null back when a null
        // array was written.
        this.thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        this.thumbnailBytes = in.createByteArray();
    }

    public static final Parcelable.Creator<VideoMessageContent> CREATOR = new Parcelable.Creator<VideoMessageContent>() {
        @Override
        public VideoMessageContent createFromParcel(Parcel source) {
            return new VideoMessageContent(source);
        }

        @Override
        public VideoMessageContent[] newArray(int size) {
            return new VideoMessageContent[size];
        }
    };
}
