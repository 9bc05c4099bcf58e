/*
 * A file attachment message, content type 6, built on MediaMessageContent. Each constructor with
 * an argument sets mediaType to FILE. A local path gives the name and size from the file itself
 * and sets no msgBody. An UploadMedia gives the remote URL, file number and a MediaMsgBean
 * serialised to msgBody, and a response bean is copied and serialised whole. Name and size follow
 * the superclass fields through a Parcel.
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
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UploadMedia;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;

@ContentTag(type = 6, flag = PersistFlag.Persist_And_Count)
public class FileMessageContent extends MediaMessageContent {

    private String fileNo;


    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    private String name;
    private int size;


    public FileMessageContent() {

    }

    public FileMessageContent(String file) {
        File f = new File(file);
        // The name is the text after the last slash, so /sdcard/Download/report.pdf gives
        // report.pdf. In a path without a slash, lastIndexOf returns -1, plus one is 0, so the
        // whole string is kept.
        name = file.substring(file.lastIndexOf("/") + 1);
        // File.length returns 0 when the file does not exist, and the long length is narrowed to
        // int here.
        size = (int) f.length();
        localPath = file;
        this.mediaType = MessageContentMediaType.FILE;
    }

    public FileMessageContent(UploadMedia uploadMedia) {
        this.localPath = uploadMedia.getLocalUrl();

        this.name = uploadMedia.getFileName();
        this.size = uploadMedia.getFileSize();
        this.fileNo = uploadMedia.getFileNo();
        this.remoteUrl = uploadMedia.getFileUrl();

        MediaMsgBean mediaMsgBean = new MediaMsgBean();
        // The uploaded file's URL is sent as fileId, which the response constructor reads back
        // into remoteUrl.
        mediaMsgBean.setFileId(uploadMedia.getFileUrl());
        mediaMsgBean.setFname(uploadMedia.getFileName());
        mediaMsgBean.setFileNo(uploadMedia.getFileNo());
        mediaMsgBean.setFsize(uploadMedia.getFileSize());
        mediaMsgBean.setFormat(uploadMedia.getContentType());
        this.msgBody = new Gson().toJson(mediaMsgBean);
        this.mediaType = MessageContentMediaType.FILE;
    }

    public FileMessageContent(MessageResponse.MsgBodyBean response) {
        this.name = response.getFname();
        this.size = response.getFsize();
        this.fileNo = response.getFileNo();
        this.remoteUrl = response.getFileId();
        this.msgBody = new Gson().toJson(response);
        this.mediaType = MessageContentMediaType.FILE;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String digest(Message message) {
        // The bracketed file label is followed by the name passed through StringUtil.parse, with
        // no space between them.
        return "[" + MainApp.getContext().getString(R.string.chat_0005) + "]" + StringUtil.parse(this.name);
    }

    @Override
    public String getFileName() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then size, after the superclass fields; the Parcel constructor reads them in that
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.size);
    }

    protected FileMessageContent(Parcel in) {
        super(in);
        this.name = in.readString();
        this.size = in.readInt();
    }

    public static final Parcelable.Creator<FileMessageContent> CREATOR = new Parcelable.Creator<FileMessageContent>() {
        @Override
        public FileMessageContent createFromParcel(Parcel source) {
            return new FileMessageContent(source);
        }

        @Override
        public FileMessageContent[] newArray(int size) {
            return new FileMessageContent[size];
        }
    };
}
