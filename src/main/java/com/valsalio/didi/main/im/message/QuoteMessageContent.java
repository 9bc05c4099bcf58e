/*
 * Holds a quoted message: its text, the list of quoted message bodies, link-preview fields, a
 * parse mode and translation state. The bean constructor copies fields out of a received
 * MsgBodyBean and stores the whole bean as JSON in the inherited msgBody. encodeContent can later
 * rebuild msgBody from a JSON template. digest shows either a markdown placeholder or the raw
 * text. writeToParcel and the Parcel constructor must move the same fields in the same order.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse.MsgBodyBean;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.google.gson.Gson;

import java.util.List;

/**
 * Content type 25 with the Persist_And_Count flag ties this class to quote messages.
 */
@ContentTag(type = 25, flag = PersistFlag.Persist_And_Count)
public class QuoteMessageContent extends MessageContent {
    private String content;
    private boolean isTranslation;
    private String traslationText;
    /**
     * Quoted message bodies; both the bean constructor and encodeContent put this list into
     * msgBody, and it is parcelled as a typed list.
     */
    private List<MsgBodyBean> msgIds;
    /**
     * Checked by digest; a markdown mode swaps the raw text for the generic markdown digest.
     */
    private String parseMode;

    /**
     * Link-preview state (isUrl, title, des, host, url) comes only from the bean constructor, the
     * setters or a Parcel, and encodeContent never writes it.
     */
    private boolean isUrl;
    private String title;
    private String des;
    private String host;
    private String url;

    public String getParseMode() {
        return parseMode;
    }

    public void setParseMode(String parseMode) {
        this.parseMode = parseMode;
    }

    public QuoteMessageContent() {
    }

    /**
     * A null bean leaves every field at its default and msgBody unset.
     */
    public QuoteMessageContent(MsgBodyBean content) {
        if (content != null) {
            this.content = content.getText();
            this.msgIds = content.getMsgs();
            title = content.getTitle();
            des = content.getDescriptionstr();
            host = content.getHost();
            url = content.getUrl();
            isUrl = content.isUrl();
            parseMode = content.getParse_mode();

            content.setText(this.content);
            content.setMsgs(this.msgIds);
            content.setTitle(this.title);
            content.setUrl(this.url);
            // The boolean overload of setUrl sets the link flag, not the URL string.
            content.setUrl(this.isUrl);
            content.setDescriptionstr(this.des);
            content.setHost(this.host);
            content.setParse_mode(this.parseMode);
            // Gson serializes every field of the bean, so msgBody also keeps any bean fields that
            // were not copied into this object.
            this.msgBody = new Gson().toJson(content);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUrl() {
        return isUrl;
    }

    /**
     * This overload shares its name with setUrl(String) but only sets the isUrl flag.
     */
    public void setUrl(boolean url) {
        isUrl = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTranslation() {
        return isTranslation;
    }

    public void setTranslation(boolean translation) {
        isTranslation = translation;
    }

    public String getTraslationText() {
        return traslationText;
    }

    public void setTraslationText(String traslationText) {
        this.traslationText = traslationText;
    }

    /**
     * Parses templateContent into a MsgBodyBean, overwrites its text, msgs (from msgIds) and parse
     * mode, and stores the result as msgBody; other template fields pass through. The content and
     * parseMode fields are not touched, so digest keeps the earlier values. A null template makes
     * fromJson return null, and setText then throws.
     */
    public void encodeContent(String inlineText, String parseMode, String templateContent) {
        MsgBodyBean bodyBean = new Gson().fromJson(templateContent, MsgBodyBean.class);
        bodyBean.setText(inlineText);
        bodyBean.setMsgs(this.msgIds);
        bodyBean.setParse_mode(parseMode);
        this.msgBody = new Gson().toJson(bodyBean);
    }

    public List<MsgBodyBean> getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(List<MsgBodyBean> msgId) {
        this.msgIds = msgId;
    }

    @Override
    public String digest(Message message) {
        // Example: a parse mode that MarkDownConfig treats as markdown returns its digest; any
        // other mode, including null, returns content, which may itself be null.
        if (MarkDownConfig.INSTANCE.isMarkDown(parseMode)) {
            return MarkDownConfig.INSTANCE.getDigest();
        }
        return content;
    }

    /**
     * Quotes have no attachment, so the file name is empty.
     */
    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes base state first, then content, a translation byte, translation text, msgIds,
     * parseMode, title, des, host, url and isUrl as an int; the Parcel constructor reads in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeByte(this.isTranslation ? (byte) 1 : (byte) 0);
        dest.writeString(this.traslationText);
        dest.writeTypedList(this.msgIds);
        dest.writeString(this.parseMode);
        dest.writeString(this.title);
        dest.writeString(this.des);
        dest.writeString(this.host);
        dest.writeString(this.url);
        // isUrl goes in as an int while isTranslation goes in as a byte, so the reader must use
        // readInt here and readByte there.
        dest.writeInt(this.isUrl ? 1 : 0);
    }

    protected QuoteMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
        this.isTranslation = in.readByte() != 0;
        this.traslationText = in.readString();
        // Pairs with writeTypedList; MsgBodyBean.CREATOR rebuilds each element, and a null list
        // written comes back as null.
        this.msgIds = in.createTypedArrayList(MsgBodyBean.CREATOR);
        this.parseMode = in.readString();
        this.title = in.readString();
        this.des = in.readString();
        this.host = in.readString();
        this.url = in.readString();
        this.isUrl = in.readInt() == 1;
    }

    /**
     * Android finds this field to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<QuoteMessageContent> CREATOR = new Parcelable.Creator<QuoteMessageContent>() {
        @Override
        public QuoteMessageContent createFromParcel(Parcel source) {
            return new QuoteMessageContent(source);
        }

        @Override
        public QuoteMessageContent[] newArray(int size) {
            return new QuoteMessageContent[size];
        }
    };
}
