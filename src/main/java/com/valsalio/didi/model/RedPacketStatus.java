/*
 * Carries one user's status for one red packet as five strings and passes it through an Android
 * Parcel. writeToParcel writes userId, redPacketId, redPacketStatus, userName and userImg in that
 * order, and the protected Parcel constructor reads them back in the same order. CREATOR connects
 * that constructor to the framework. Setters accept null, and a null string survives a Parcel
 * round trip as null.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketStatus implements Parcelable {
    private String userId; // 用户ID
    private String redPacketId; // 红包ID
    private String redPacketStatus; // 红包状态
    private String userName; // 用户昵称
    private String userImg; // 用户头像

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getRedPacketStatus() {
        return redPacketStatus;
    }

    public void setRedPacketStatus(String redPacketStatus) {
        this.redPacketStatus = redPacketStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All five values are strings, so reordering here or in the constructor would not fail. It
     * would silently swap values, for example userName and userImg.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.redPacketId);
        dest.writeString(this.redPacketStatus);
        dest.writeString(this.userName);
        dest.writeString(this.userImg);
    }

    /**
     * Leaves all five fields null until set.
     */
    public RedPacketStatus() {
    }

    protected RedPacketStatus(Parcel in) {
        this.userId = in.readString();
        this.redPacketId = in.readString();
        this.redPacketStatus = in.readString();
        this.userName = in.readString();
        this.userImg = in.readString();
    }

    public static final Creator<RedPacketStatus> CREATOR = new Creator<RedPacketStatus>() {
        @Override
        public RedPacketStatus createFromParcel(Parcel source) {
            return new RedPacketStatus(source);
        }

        @Override
        public RedPacketStatus[] newArray(int size) {
            return new RedPacketStatus[size];
        }
    };
}
