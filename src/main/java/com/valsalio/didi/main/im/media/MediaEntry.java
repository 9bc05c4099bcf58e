/*
 * Carries one preview item between screens as a Parcelable: a type flag, thumbnail and full-file
 * addresses, a local path filled in once the file is saved, plus targetId and reqId. Fields are
 * written and read back in one fixed order. The thumbnail bitmap is left out, so an entry rebuilt
 * from an intent has none.
 */
package com.valsalio.didi.main.im.media;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture (type 0) or video (type 1) of a preview: its thumbnail, its full file (remote and,
 * once saved, local) and the message it belongs to.
 */
public class MediaEntry implements Parcelable {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * A new entry is TYPE_IMAGE unless set otherwise, because int fields start at 0.
     */
    private int type;
    private String thumbnailUrl;
    private String mediaUrl;
    /**
     * Null until a copy exists on this device. Preview pages still check that the file exists
     * before using this path.
     */
    private String mediaLocalPath;
    private long targetId;
    private String reqId;

    public MediaEntry() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in MediaEntry(Parcel), so a new field goes at
        // the same place in both. Null strings come back as null.
        dest.writeInt(type);
        dest.writeString(thumbnailUrl);
        dest.writeString(mediaUrl);
        dest.writeString(mediaLocalPath);
        dest.writeLong(targetId);
        dest.writeString(reqId);
    }

    protected MediaEntry(Parcel in) {
        type = in.readInt();
        thumbnailUrl = in.readString();
        mediaUrl = in.readString();
        mediaLocalPath = in.readString();
        targetId = in.readLong();
        reqId = in.readString();
    }

    /**
     * Android uses this field to rebuild entries from a parcel, for example when reading them back
     * as an ArrayList extra.
     */
    public static final Creator<MediaEntry> CREATOR = new Creator<MediaEntry>() {
        @Override
        public MediaEntry createFromParcel(Parcel in) {
            return new MediaEntry(in);
        }

        @Override
        public MediaEntry[] newArray(int size) {
            return new MediaEntry[size];
        }
    };

    /** The video's first frame when it was read on this device; held in memory only, not parcelled. */
    private Bitmap thumbnail;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
