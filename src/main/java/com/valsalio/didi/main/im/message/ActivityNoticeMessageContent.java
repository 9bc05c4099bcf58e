/*
 * A chat message payload for an activity notice, tagged as content type 56 and persisted and
 * counted. The five-argument constructor stores title, url, image, content and source in fields
 * and also serialises them with Gson into msgBody as a JSON object. The no-argument and Parcel
 * constructors leave msgBody as the superclass sets it. digest builds the conversation preview,
 * and writeToParcel and the Parcel constructor must keep the same field order.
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

@ContentTag(type = 56, flag = PersistFlag.Persist_And_Count)
public class ActivityNoticeMessageContent extends MessageContent {


    private String title;
    private String url;
    private String image;
    private String content;
    private String source;

    public ActivityNoticeMessageContent() {

    }

    public ActivityNoticeMessageContent(String title, String url, String image, String content, String source) {
        this.title = title;
        this.url = url;
        this.image = image;
        this.content = content;
        this.source = source;
        // The keys here are the wire names: image goes out as imgUrl, and the title is written
        // twice, under both title and text, so a reader of either key gets it.
        Map map = new HashMap();
        map.put("title", title);
        map.put("text", title);
        map.put("imgUrl", image);
        map.put("url", url);
        map.put("content", content);
        map.put("source", source);
        this.msgBody = new Gson().toJson(map);
    }

    @Override
    public String digest(Message message) {
        // Reads the title from the message's response body, falling back to this object's title field
        // when message.response or its body is absent.
        String digestTitle = (message.response != null && message.response.getMsgBody() != null) ? message.response.getMsgBody().getTitle() : title;
        // The label is the string resource Universal_0454 for the current locale, wrapped in
        // brackets and followed by a space. For example, if the resource resolves to L and the
        // response title is Sale, the result is "[L] Sale".
        return "[" + MainApp.getContext().getString(R.string.Universal_0454) + "] " + digestTitle;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
        // The superclass state is written first, and the Parcel constructor calls super(in) first.
        // The five strings follow in the order title, url, image, content, source, so a new field
        // must be appended at the same position in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.image);
        dest.writeString(this.content);
        dest.writeString(this.source);
    }

    /**
     * Called by CREATOR, it reads the fields in exactly the order writeToParcel wrote them.
     */
    protected ActivityNoticeMessageContent(Parcel in) {
        super(in);
        this.title = in.readString();
        this.url = in.readString();
        this.image = in.readString();
        this.content = in.readString();
        this.source = in.readString();
    }

    /**
     * This is the factory Android requires for rebuilding this class from a Parcel; newArray only
     * allocates the typed array.
     */
    public static final Parcelable.Creator<ActivityNoticeMessageContent> CREATOR = new Parcelable.Creator<ActivityNoticeMessageContent>() {
        @Override
        public ActivityNoticeMessageContent createFromParcel(Parcel source) {
            return new ActivityNoticeMessageContent(source);
        }

        @Override
        public ActivityNoticeMessageContent[] newArray(int size) {
            return new ActivityNoticeMessageContent[size];
        }
    };
}
