/*
 * Notification content that carries a read-receipt text. The String constructor keeps the raw text
 * and also serializes it through Gson, wrapped in a TextMsgBean, into the inherited msgBody;
 * digest returns the raw text. The Parcel form holds the base-class fields followed by content,
 * the translation flag and the translation text, and the Parcel constructor reads them back in
 * that order.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.main.im.message.notification.NotificationMessageContent;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.TextMsgBean;
import com.google.gson.Gson;

@ContentTag(type = MessageContentType.ContentType_Message_Read, fromType = MessageContentType.FromType_Message_Read, flag = PersistFlag.No_Persist)
public class MessageReadContent extends NotificationMessageContent {

    public static final Parcelable.Creator<MessageReadContent> CREATOR = new Parcelable.Creator<MessageReadContent>() {
        @Override
        public MessageReadContent createFromParcel(Parcel in) {
            return new MessageReadContent(in);
        }

        @Override
        public MessageReadContent[] newArray(int size) {
            return new MessageReadContent[size];
        }
    };

    private String content;
    private boolean isTranslation;
    private String traslationText;

    public MessageReadContent() {
    }

    public MessageReadContent(String jsonStr) {
        this.content = jsonStr;
        msgBody = new Gson().toJson(new TextMsgBean(content));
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
     * Rewrites only msgBody; content keeps its old value, so digest does not show the new text
     * until setContent is also called.
     */
    public void encodeContent(String jsonStr){
        msgBody = new Gson().toJson(new TextMsgBean(jsonStr));
    }

    @Override
    public String formatNotification(Message message) {
        return null;
    }

    @Override
    public String digest(Message message) {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        // The boolean is written as one byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isTranslation ? (byte) 1 : (byte) 0);
        dest.writeString(this.traslationText);
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two readString calls would
     * silently exchange content and traslationText.
     */
    protected MessageReadContent(Parcel in) {
        super(in);
        this.content = in.readString();
        this.isTranslation = in.readByte() != 0;
        this.traslationText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFileName() {
        return "";
    }
}
