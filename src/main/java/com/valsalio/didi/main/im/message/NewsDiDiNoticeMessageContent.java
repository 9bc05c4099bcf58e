/*
 * Holds a news notice: activity name, link, text, creation time as a long, an order id and two
 * activity identifiers. The field constructor stores them and serializes them as a JSON object
 * into the inherited refMsgBody field, not msgBody. Parceling writes the superclass state first,
 * then the seven fields with createdOn as a long, and the Parcel constructor reads them back in
 * that same order. The preview from digest is a fixed localized string that ignores the fields.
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

/**
 * 系统通知滴滴快讯消息
 **/
@ContentTag(flag = PersistFlag.Persist_And_Count, type = 62)
public class NewsDiDiNoticeMessageContent extends MessageContent {

    private String activityName;
    private String activityUrl;
    private String text;
    /**
     * A primitive long, so it is 0 when the no-argument constructor is used; it is parceled with
     * writeLong and readLong.
     */
    private long createdOn;
    private String orderId;
    private String activityCode;
    private String activityId;

    public NewsDiDiNoticeMessageContent() {
    }

    /**
     * Setters called after this update only the members; refMsgBody keeps the values given here.
     */
    public NewsDiDiNoticeMessageContent(String activityName, String activityUrl, String text, long createdOn, String orderId, String activityCode, String activityId) {
        this.activityName = activityName;
        this.activityUrl = activityUrl;
        this.text = text;
        this.createdOn = createdOn;
        this.orderId = orderId;
        this.activityCode = activityCode;
        this.activityId = activityId;

        // Object values let createdOn go into the JSON as a number rather than a string; the keys
        // match the field names.
        Map<String, Object> map = new HashMap<>();

        map.put("activityName", activityName);
        map.put("activityUrl", activityUrl);
        map.put("text", text);
        map.put("createdOn", createdOn);
        map.put("orderId", orderId);
        map.put("activityCode", activityCode);
        map.put("activityId", activityId);
        refMsgBody = new Gson().toJson(map);
    }


    /**
     * Returns the same localized string for every message, ignoring both the argument and this
     * content's fields.
     */
    @Override
    public String digest(Message message) {
        return MainApp.getContext().getString(R.string.chat_home_0011);
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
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

    /**
     * createdOn is the only long; its writeLong must stay in fourth position to match the readLong
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.activityName);
        dest.writeString(this.activityUrl);
        dest.writeString(this.text);
        dest.writeLong(this.createdOn);
        dest.writeString(this.orderId);
        dest.writeString(this.activityCode);
        dest.writeString(this.activityId);
    }

    protected NewsDiDiNoticeMessageContent(Parcel in) {
        super(in);
        this.activityName = in.readString();
        this.activityUrl = in.readString();
        this.text = in.readString();
        this.createdOn = in.readLong();
        this.orderId = in.readString();
        this.activityCode = in.readString();
        this.activityId = in.readString();
    }

    /**
     * Rebuilds instances for the Android Parcelable framework through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NewsDiDiNoticeMessageContent> CREATOR = new Parcelable.Creator<NewsDiDiNoticeMessageContent>() {
        @Override
        public NewsDiDiNoticeMessageContent createFromParcel(Parcel source) {
            return new NewsDiDiNoticeMessageContent(source);
        }

        @Override
        public NewsDiDiNoticeMessageContent[] newArray(int size) {
            return new NewsDiDiNoticeMessageContent[size];
        }
    };

    /**
     * Returns an empty string, as this content has no file name.
     */
    @Override
    public String getFileName() {
        return "";
    }
}
