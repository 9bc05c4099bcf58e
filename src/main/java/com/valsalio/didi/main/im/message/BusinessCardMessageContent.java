/*
 * A contact or bot business card message, content type 15, persisted and counted. Each constructor
 * with arguments fills the five card fields and sets msgBody to Gson JSON. The two string
 * constructors build a map with wire keys, and the MsgBodyBean constructor serialises the whole
 * response bean. digest picks a bracketed preview label from the card type in the message's
 * response body, not from this object's fields. Only the five card fields go through the Parcel,
 * after the superclass state, in a fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@ContentTag(type = 15, flag = PersistFlag.Persist_And_Count)
public class BusinessCardMessageContent extends MessageContent {


    private String cardId;
    private String name;
    private String cardType;
    private String code;
    private String headUrl;

    public BusinessCardMessageContent() {

    }

    public BusinessCardMessageContent(String cardId, String name, String cardType, String code, String headUrl) {
        this.cardId = cardId;
        this.name = name;
        //2 普通 3机器人
        this.cardType = cardType;
        this.code = code;
        this.headUrl = headUrl;
        // headUrl is sent under the key msgUrl and cardType under type. These match the getters
        // the MsgBodyBean constructor uses to read them back.
        Map map = new HashMap();
        map.put("id", cardId);
        map.put("name", name);
        map.put("type", cardType);
        map.put("code", code);
        map.put("msgUrl", headUrl);
        this.msgBody = new Gson().toJson(map);
    }

    public BusinessCardMessageContent(MessageResponse.MsgBodyBean response) {
        this.cardId = response.getId();
        this.name = response.getName();
        //2 普通 3机器人
        this.cardType = response.getType();
        this.code = response.getCode();
        this.headUrl = response.getMsgUrl();
        // msgBody is the entire response bean as JSON, so it keeps any other fields the bean
        // carries, even though only five are copied into this object's fields.
        this.msgBody = new Gson().toJson(response);
    }

    public BusinessCardMessageContent(String cardId, String name, String cardType, String code, String headUrl
            , String vipType, String inviteCodeType, String userType) {
        this.cardId = cardId;
        this.name = name;
        //2 普通 3机器人
        this.cardType = cardType;
        this.code = code;
        this.headUrl = headUrl;
        // Uses the same five keys as the shorter constructor plus three extras, with userType sent
        // under the key userRank. The three extra values exist only in msgBody: they are not kept
        // in fields or written to the Parcel.
        Map map = new HashMap();
        map.put("id", cardId);
        map.put("name", name);
        map.put("type", cardType);
        map.put("code", code);
        map.put("msgUrl", headUrl);
        map.put("vipType", vipType);
        map.put("inviteCodeType", inviteCodeType);
        map.put("userRank", userType);
        this.msgBody = new Gson().toJson(map);
    }

    @Override
    public String digest(Message message) {
        // Only a non-empty type in the response body chooses a bracketed label: 2 gives chat_0023,
        // 3 gives bot_0001, and any other value, such as 1, gives chat_0021. A missing response,
        // body or type falls back to chat_0024, which is returned without brackets.
        if (message.response != null && message.response.getMsgBody() != null
                && !TextUtils.isEmpty(message.response.getMsgBody().getType())) {
            if ("2".equals(message.response.getMsgBody().getType())) {
                return "[" + MainApp.getContext().getString(R.string.chat_0023) + "]";
            } else if ("3".equals(message.response.getMsgBody().getType())) {
                return "[" + MainApp.getContext().getString(R.string.bot_0001) + "]";
            } else {
                return "[" + MainApp.getContext().getString(R.string.chat_0021) + "]";
            }
        } else {
            return MainApp.getContext().getString(R.string.chat_0024);
        }
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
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
        // After the superclass state the order is cardId, name, cardType, code, headUrl, and the
        // Parcel constructor must read them in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cardId);
        dest.writeString(this.name);
        dest.writeString(this.cardType);
        dest.writeString(this.code);
        dest.writeString(this.headUrl);
    }

    protected BusinessCardMessageContent(Parcel in) {
        super(in);
        this.cardId = in.readString();
        this.name = in.readString();
        this.cardType = in.readString();
        this.code = in.readString();
        this.headUrl = in.readString();
    }

    public static final Parcelable.Creator<BusinessCardMessageContent> CREATOR = new Parcelable.Creator<BusinessCardMessageContent>() {
        @Override
        public BusinessCardMessageContent createFromParcel(Parcel source) {
            return new BusinessCardMessageContent(source);
        }

        @Override
        public BusinessCardMessageContent[] newArray(int size) {
            return new BusinessCardMessageContent[size];
        }
    };
}
