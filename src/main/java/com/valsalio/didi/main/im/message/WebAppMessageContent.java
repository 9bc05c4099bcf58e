/*
 * Holds a mini-program share message as seven string fields describing the app, its link and the
 * sharing user. The full constructor sets these fields and also serializes them into msgBody as a
 * JSON object keyed by the field names. The setters change only the fields, so msgBody keeps the
 * values it was built with. The parcel write and read handle the parent first, then the seven
 * strings in a fixed order.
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
 * 小程序消息
 */
@ContentTag(type = 44, flag = PersistFlag.Persist_And_Count,fromType = 420)
public class WebAppMessageContent extends MessageContent {

    private String type;
    private String icon;
    private String name;
    private String synopsis;
    private String url;
    private String appCode;
    private String userId;

    public WebAppMessageContent() {
    }

    public WebAppMessageContent(String type, String icon, String name, String synopsis, String url, String appCode, String userId) {
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.synopsis = synopsis;
        this.url = url;
        this.appCode = appCode;
        this.userId = userId;

        // A raw map makes Gson emit one JSON property per key; Gson leaves out null values by
        // default, so a null argument is absent from msgBody rather than written as null.
        Map map = new HashMap();
        map.put("type",type);
        map.put("icon",icon);
        map.put("name",name);
        map.put("synopsis",synopsis);
        map.put("url",url);
        map.put("appCode", appCode);
        map.put("userId", userId);
        Gson gson = new Gson();
        this.msgBody = gson.toJson(map);
    }

    public String digest(Message message) {
        // The preview is a string-resource label in square brackets followed by the app name; a
        // null name shows up as the text "null" through string concatenation.
        return "[" + MainApp.getContext().getString(R.string.Di_0002) + "]" + name;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileName(){
        // Returns null, whereas the video content returns an empty string, so callers must handle
        // both.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written as type, icon, name, synopsis, url, appCode, userId; the Parcel
        // constructor reads them in this same order, and any mismatch puts values into the wrong
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.synopsis);
        dest.writeString(this.url);
        dest.writeString(this.appCode);
        dest.writeString(this.userId);
    }

    /**
     * Rebuilds an instance from a Parcel; msgBody comes only from the parent's read, not from
     * these fields.
     */
    protected WebAppMessageContent(Parcel in) {
        super(in);
        this.type = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.synopsis = in.readString();
        this.url = in.readString();
        this.appCode = in.readString();
        this.userId = in.readString();
    }

    /**
     * Android uses CREATOR to build instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<WebAppMessageContent> CREATOR = new Parcelable.Creator<WebAppMessageContent>() {
        @Override
        public WebAppMessageContent createFromParcel(Parcel source) {
            return new WebAppMessageContent(source);
        }

        @Override
        public WebAppMessageContent[] newArray(int size) {
            return new WebAppMessageContent[size];
        }
    };
}
