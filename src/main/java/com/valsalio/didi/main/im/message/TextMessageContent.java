/*
 * Text message content that can also carry link-preview fields, translation state, forward
 * metadata and a parse mode. msgBody is built in several ways: from a TextMsgBean in the String
 * constructor and in setParse_mode, from a received bean, or from a template through the
 * encodeContent overloads. digest returns a markdown placeholder or the raw text. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse.MsgBodyBean;
import com.valsalio.didi.model.TextMsgBean;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.google.gson.Gson;

@ContentTag(type = 1, flag = PersistFlag.Persist_And_Count)
public class TextMessageContent extends MessageContent {
    private String content;
    private boolean isTranslation;
    private String traslationText;
    private String parse_mode;


    private boolean isUrl;
    private String title;
    private String des;
    private String host;
    private String url;


    public String getParse_mode() {
        return parse_mode;
    }

    /**
     * Rebuilds msgBody from the content at call time plus the new mode, replacing any earlier body
     * such as one from the bean constructor. setContent alone does not refresh msgBody.
     */
    public void setParse_mode(String parse_mode) {
        this.parse_mode = parse_mode;
        TextMsgBean msgBodyBean = new TextMsgBean(content);
        msgBodyBean.setParse_mode(parse_mode);
        this.msgBody = new Gson().toJson(msgBodyBean);

    }

    /**
     * Forward metadata, filled by the bean constructor or setters and parcelled at the end.
     */
    private int forwardMessage;
    private String forwardName;
    private String forwardUserId;
    private String forwardReqId;


    public TextMessageContent() {
    }

    /**
     * parse_mode is still null here, so the serialized body carries no mode.
     */
    public TextMessageContent(String content) {
        this.content = content;
        TextMsgBean msgBodyBean = new TextMsgBean(content);
        msgBodyBean.setParse_mode(this.parse_mode);
        this.msgBody = new Gson().toJson(msgBodyBean);
    }

    /**
     * bean must be non-null; the whole bean, including fields not copied here, is serialized into
     * msgBody.
     */
    public TextMessageContent(MsgBodyBean content) {
        this.content = content.getText();
        title = content.getTitle();
        des = content.getDescriptionstr();
        host = content.getHost();
        url = content.getUrl();
        isUrl = content.isUrl();
        parse_mode = content.getParse_mode();

        forwardMessage = content.getForwardMessage();
        forwardName = content.getForwardName();
        forwardReqId = content.getForwardReqId();
        forwardUserId = content.getForwardUserId();
        this.msgBody =new Gson().toJson(content);
    }

    public int getForwardMessage() {
        return forwardMessage;
    }

    public void setForwardMessage(int forwardMessage) {
        this.forwardMessage = forwardMessage;
    }

    public String getForwardName() {
        return forwardName;
    }

    public void setForwardName(String forwardName) {
        this.forwardName = forwardName;
    }

    public String getForwardUserId() {
        return forwardUserId;
    }

    public void setForwardUserId(String forwardUserId) {
        this.forwardUserId = forwardUserId;
    }

    public String getForwardReqId() {
        return forwardReqId;
    }

    public void setForwardReqId(String forwardReqId) {
        this.forwardReqId = forwardReqId;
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
     * This overload sets only the isUrl flag, not the url string.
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
     * Stores the template unchanged as msgBody, with no parsing.
     */
    public void encodeContent(String templateContent) {
        this.msgBody = templateContent;
    }

    /**
     * Parses the template, overrides only text and parse mode, and re-serializes it. The content
     * and parse_mode fields stay as they were. A null template makes fromJson return null, and
     * setText then throws.
     */
    public void encodeContent(String inlineText, String parseMode, String templateContent) {
        MsgBodyBean bodyBean = new Gson().fromJson(templateContent, MsgBodyBean.class);
        bodyBean.setText(inlineText);
        bodyBean.setParse_mode(parseMode);
        this.msgBody = new Gson().toJson(bodyBean);
    }

    /**
     * Stores the raw string in the inherited refMsgBody.
     */
    public void encodeRefMsgBodyString(String refMsgBody) {
        this.refMsgBody = refMsgBody;
    }

    @Override
    public String digest(Message message) {
        // Markdown modes per MarkDownConfig return its digest; otherwise content is returned,
        // possibly null.
        if (MarkDownConfig.INSTANCE.isMarkDown(parse_mode)) {
            return MarkDownConfig.INSTANCE.getDigest();
        }
        return content;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: base, content, translation byte, translation text, parse_mode, title, des, host, url,
     * isUrl int, then forwardMessage, forwardName, forwardUserId and forwardReqId. The Parcel
     * constructor must match it field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeByte(this.isTranslation ? (byte) 1 : (byte) 0);
        dest.writeString(this.traslationText);
        dest.writeString(this.parse_mode);

        dest.writeString(this.title);
        dest.writeString(this.des);
        dest.writeString(this.host);
        dest.writeString(this.url);
        dest.writeInt(this.isUrl ? 1 : 0);

        //forward
        dest.writeInt(this.forwardMessage);
        dest.writeString(this.forwardName);
        dest.writeString(this.forwardUserId);
        dest.writeString(this.forwardReqId);

    }

    /**
     * Reads in writeToParcel's order; isUrl uses readInt and isTranslation uses readByte, each
     * matching its writer.
     */
    protected TextMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
        this.isTranslation = in.readByte() != 0;
        this.traslationText = in.readString();
        this.parse_mode = in.readString();

        this.title = in.readString();
        this.des = in.readString();
        this.host = in.readString();
        this.url = in.readString();
        this.isUrl = in.readInt() == 1;

        this.forwardMessage = in.readInt();
        this.forwardName = in.readString();
        this.forwardUserId = in.readString();
        this.forwardReqId = in.readString();
    }

    /**
     * Creator that Android uses to rebuild text content through the Parcel constructor.
     */
    public static final Parcelable.Creator<TextMessageContent> CREATOR = new Parcelable.Creator<TextMessageContent>() {
        @Override
        public TextMessageContent createFromParcel(Parcel source) {
            return new TextMessageContent(source);
        }

        @Override
        public TextMessageContent[] newArray(int size) {
            return new TextMessageContent[size];
        }
    };

    /**
     * Shows only content and parse_mode, with a line break between them.
     */
    @Override
    public String toString() {
        return "TextMessageContent{" +
                "content='" + content + '\'' +
                "}\n" +
                "parse_mode=" + parse_mode;
    }
}
