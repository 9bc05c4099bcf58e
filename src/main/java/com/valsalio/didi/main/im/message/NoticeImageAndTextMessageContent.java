/*
 * Holds a notice's title, text, image URL and link as message content of type 64. The
 * four-argument constructor fills the fields and serialises them with Gson into msgBody.
 * writeToParcel writes them to a Parcel, and the Parcel constructor and CREATOR rebuild them in
 * the same order. digest returns the title, or an empty string when it is null.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

/** A notice with a title, text, picture and link (type 64). */
@ContentTag(type = 64, flag = PersistFlag.Persist_And_Count)
public class NoticeImageAndTextMessageContent extends MessageContent {
    private String title;
    private String content;
    private String imgurl;
    private String url;

    /**
     * Sets none of the four fields, so they stay null until filled from a Parcel.
     */
    public NoticeImageAndTextMessageContent() {
    }

    public NoticeImageAndTextMessageContent(String title, String content, String imgurl, String url) {
        this.title = title;
        this.content = content;
        this.imgurl = imgurl;
        this.url = url;
        // The JSON keys differ from the field names: content is stored under text and imgurl under
        // imgUrl.
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("text", content);
        body.put("imgUrl", imgurl);
        body.put("url", url);
        this.msgBody = new Gson().toJson(body);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String digest(Message message) {
        // A notice without a title yields an empty digest rather than null.
        return title == null ? "" : title;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first, then the four strings in this order. The Parcel
        // constructor reads them back in exactly this order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imgurl);
        dest.writeString(this.url);
    }

    protected NoticeImageAndTextMessageContent(Parcel in) {
        // super(in) has to consume the parent's part of the parcel before the four strings can be
        // read.
        super(in);
        this.title = in.readString();
        this.content = in.readString();
        this.imgurl = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<NoticeImageAndTextMessageContent> CREATOR = new Parcelable.Creator<NoticeImageAndTextMessageContent>() {
        @Override
        public NoticeImageAndTextMessageContent createFromParcel(Parcel source) {
            return new NoticeImageAndTextMessageContent(source);
        }

        @Override
        public NoticeImageAndTextMessageContent[] newArray(int size) {
            return new NoticeImageAndTextMessageContent[size];
        }
    };
}
