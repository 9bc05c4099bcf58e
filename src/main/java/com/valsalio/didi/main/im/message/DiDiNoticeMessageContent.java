/*
 * A system notice payload, content type 54, holding an activity name and link, text, a creation
 * time and an order id. The five-argument constructor stores these in fields and serialises them
 * with Gson into refMsgBody, not msgBody, under keys that match the field names. digest gives a
 * single fixed resource string for every message. The fields go through a Parcel after the
 * superclass state, in the same order they are read back.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@ContentTag(type = 54, flag = PersistFlag.Persist_And_Count)
public class DiDiNoticeMessageContent extends MessageContent {
    private String activityName;

    private String activityUrl;

    private String text;

    /**
     * This is a long. It is put into the map boxed as a Long, so Gson writes it as a JSON number,
     * and it crosses the Parcel with writeLong and readLong.
     */
    private long createdOn;

    private String orderId;

    public DiDiNoticeMessageContent() {
    }

    public DiDiNoticeMessageContent(String activityName, String activityUrl, String text, long createdOn, String orderId) {
        this.activityName = activityName;
        this.activityUrl = activityUrl;
        this.text = text;
        this.createdOn = createdOn;
        this.orderId = orderId;
        Map refMsgMap = new HashMap();
        refMsgMap.put("activityName", activityName);
        refMsgMap.put("activityUrl", activityUrl);
        refMsgMap.put("text", text);
        refMsgMap.put("createdOn", createdOn);
        refMsgMap.put("orderId", orderId);
        // The JSON lands in refMsgBody; msgBody is left as the superclass sets it.
        this.refMsgBody = new Gson().toJson(refMsgMap);
    }

    @Override
    public String digest(Message message) {
        // Ignores both the message and this object's fields, so every notice shows the same
        // preview text from chat_home_0011.
        return MainApp.getContext().getString(R.string.chat_home_0011);
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.activityName);
        dest.writeString(this.activityUrl);
        dest.writeString(this.text);
        // createdOn is fourth, a long between strings. The Parcel constructor must read it with
        // readLong at the same position, or every later field shifts.
        dest.writeLong(this.createdOn);
        dest.writeString(this.orderId);
    }

    protected DiDiNoticeMessageContent(Parcel in) {
        super(in);
        this.activityName = in.readString();
        this.activityUrl = in.readString();
        this.text = in.readString();
        this.createdOn = in.readLong();
        this.orderId = in.readString();
    }

    public static final Parcelable.Creator<DiDiNoticeMessageContent> CREATOR = new Parcelable.Creator<DiDiNoticeMessageContent>() {
        @Override
        public DiDiNoticeMessageContent createFromParcel(Parcel source) {
            return new DiDiNoticeMessageContent(source);
        }

        @Override
        public DiDiNoticeMessageContent[] newArray(int size) {
            return new DiDiNoticeMessageContent[size];
        }
    };
}
