/*
 * Holds one scrolling message's fields as public members and carries them across Android Parcels.
 * The only constructor takes a Parcel. It reads the fields in exactly the order writeToParcel
 * writes them, so the two must be changed together.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewScrollMsgBean implements Parcelable {
    public String headImg;
    public String nickName;
    public String content;
    public String currency;
    public String userLevel;
    public String currencyAmount;
    public String dateTime;
    public long timestamp;
    public String type;
    public String groupId;
    public String groupCode;
    public long userId;

    /**
     * Reads dateTime first and userId last, in a fixed mix of string and long reads. If this
     * sequence drifts from writeToParcel, every later field picks up another field's bytes.
     */
    protected NewScrollMsgBean(Parcel in) {
        dateTime = in.readString();
        headImg = in.readString();
        nickName = in.readString();
        type = in.readString();
        content = in.readString();
        timestamp = in.readLong();
        currencyAmount = in.readString();
        currency = in.readString();
        groupId = in.readString();
        groupCode = in.readString();
        userLevel = in.readString();
        userId = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling;
     * Parcelable requires the field to have exactly this name.
     */
    public static final Creator<NewScrollMsgBean> CREATOR = new Creator<NewScrollMsgBean>() {
        @Override
        public NewScrollMsgBean createFromParcel(Parcel in) {
            return new NewScrollMsgBean(in);
        }

        @Override
        public NewScrollMsgBean[] newArray(int size) {
            return new NewScrollMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is dateTime, headImg, nickName, type, content, timestamp, currencyAmount,
        // currency, groupId, groupCode, userLevel, userId, matching the reads above.
        dest.writeString(dateTime);
        dest.writeString(headImg);
        dest.writeString(nickName);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeLong(timestamp);
        dest.writeString(currencyAmount);
        dest.writeString(currency);
        dest.writeString(groupId);
        dest.writeString(groupCode);
        dest.writeString(userLevel);
        dest.writeLong(userId);
    }
}
