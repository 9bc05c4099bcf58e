/*
 * Card-style share content with title, card type, image, URL and source. The public constructor
 * builds a JSON map of these values and stores it as msgBody, adding shareClientId from the saved
 * user bean when one exists. digest labels the card by whether cardType is "3". The parcel carries
 * cardId, title, cardType, content, imgUrl, url and source after the base state.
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
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Content type 14 with the Persist_And_Count flag ties this class to rich text cards.
 */
@ContentTag(type = 14, flag = PersistFlag.Persist_And_Count)
public class RichTextMessageContent extends MessageContent {

    /**
     * cardId and content are not set by the public constructor; they come only from setters or a
     * Parcel.
     */
    private String cardId;
    private String title;
    private String cardType;
    private String content;
    private String imgUrl;
    private String url;
    private String source;
    private String shareClientId;

    public RichTextMessageContent() {
    }

    /**
     * The id argument is stored as url and sent under the "url" key. cardId stays null.
     */
    public RichTextMessageContent( String title, String type, String img, String id, String source) {
        this.title = title;
        this.cardType = type;
        this.imgUrl = img;
        this.url = id;

        Map<String, String> packageContent = new HashMap<>();

        packageContent.put("title", title);
        packageContent.put("type", type);
        packageContent.put("imgUrl", img);
        // When no user bean is saved, the shareClientId key is left out of the map entirely.
        if (SpUtil.readUserBean() != null) {
            packageContent.put("shareClientId",SpUtil.readUserBean().getUserId());
        }
        packageContent.put("url", id);
        packageContent.put("source", source);

        // Gson drops map entries with null values by default, so any null argument is missing from
        // msgBody.
        this.msgBody = new Gson().toJson(packageContent);
        this.source = source;
    }

    @Override
    public String digest(Message message) {
        // The constant comes first, so a null cardType is safe and falls through to the
        // opinions_0006 label.
        if ("3".equals(cardType)) {
            return "[" + MainApp.getContext().getString(R.string.opinions_0005) + "]";
        }
        return "[" + MainApp.getContext().getString(R.string.opinions_0006) + "]";
    }

    @Override
    public String getFileName() {
        return "";
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String localId) {
        this.cardId = localId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String type) {
        this.cardType = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String img) {
        this.imgUrl = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Writes base state, then cardId, title, cardType, content, imgUrl, url and source, the same
     * order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cardId);
        dest.writeString(this.title);
        dest.writeString(this.cardType);
        dest.writeString(this.content);
        dest.writeString(this.imgUrl);
        dest.writeString(this.url);
        dest.writeString(this.source);
    }

    protected RichTextMessageContent(Parcel in) {
        super(in);
        this.cardId = in.readString();
        this.title = in.readString();
        this.cardType = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.url = in.readString();
        this.source = in.readString();
    }

    /**
     * Creator that Android's Parcelable machinery uses to rebuild this class through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RichTextMessageContent> CREATOR = new Parcelable.Creator<RichTextMessageContent>() {
        @Override
        public RichTextMessageContent createFromParcel(Parcel source) {
            return new RichTextMessageContent(source);
        }

        @Override
        public RichTextMessageContent[] newArray(int size) {
            return new RichTextMessageContent[size];
        }
    };
}
