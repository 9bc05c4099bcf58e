/*
 * Describes one file with a name, a path, a file number, a long time, a double size and a selected
 * flag, and can be written to an Android Parcel. writeToParcel turns the whole object into one
 * JSON string with Gson, and CREATOR parses that string back, so both sides must keep that
 * single-string format.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class FileInfoBean implements Parcelable {
    private String fileName;
    private String filePath;
    private String fileNo;
    private long time;
    private double size;
    /**
     * selected is an ordinary field, so it goes into the JSON and survives a parcel round trip.
     */
    private boolean selected;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gson can use this no-argument constructor when it rebuilds the bean in createFromParcel.
     */
    public FileInfoBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel content holds no file descriptors.
        return 0;
    }

    /** The whole bean travels as its Gson JSON, so nested beans need no Parcel code of their own. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects; Gson
     * skips static fields, so CREATOR itself never enters the JSON.
     */
    public static final Parcelable.Creator<FileInfoBean> CREATOR = new Parcelable.Creator<FileInfoBean>() {
        @Override
        public FileInfoBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), FileInfoBean.class);
        }

        @Override
        public FileInfoBean[] newArray(int size) {
            return new FileInfoBean[size];
        }
    };

}
