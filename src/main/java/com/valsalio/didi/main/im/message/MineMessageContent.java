/*
 * Message content holding six strings, with a bracketed localized label as its digest. The
 * four-argument constructor sets id, name, code and explain and also stores those four as a JSON
 * object in the inherited msgBody. cardType and headUrl are left out of that JSON and are carried
 * only through the Parcel. The Parcel holds the base-class fields first and then the six strings
 * in a fixed order.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MineMessageContent extends MessageContent {

    public static final Parcelable.Creator<MineMessageContent> CREATOR = new Parcelable.Creator<MineMessageContent>() {
        @Override
        public MineMessageContent createFromParcel(Parcel in) {
            return new MineMessageContent(in);
        }

        @Override
        public MineMessageContent[] newArray(int size) {
            return new MineMessageContent[size];
        }
    };

    private String cardId;//卡片iD
    private String name;//名字
    /**
     * Starts empty, but the Parcel constructor replaces it with whatever was written, which may be
     * null.
     */
    private String code = "";
    private String cardType;//卡片类型
    private String headUrl;
    private String explain;

    public MineMessageContent() {
    }

    protected MineMessageContent(Parcel in) {
        super(in);

        cardId = in.readString();
        name = in.readString();
        cardType = in.readString();
        // code is read after cardType, matching the order in writeToParcel rather than the order
        // the fields are declared in.
        code = in.readString();
        headUrl = in.readString();
        explain = in.readString();
    }

    public MineMessageContent(String cardId, String name, String explain, String code) {
        this.cardId = cardId;
        this.name = name;
        this.explain = explain;
        this.code = code;
        // A HashMap keeps no insertion order, so the keys may appear in the JSON in a different
        // order from the put calls.
        Map<String, String> map = new HashMap<>();
        map.put("id",cardId);
        map.put("name",name);
        map.put("code",code);
        map.put("explain",explain);
        msgBody = new Gson().toJson(map);
    }

    @Override
    public String digest(Message message) {
        // Ignores the message argument and returns the same bracketed mining_area label for every
        // instance.
        return "[" + MainApp.getContext().getString(R.string.mining_area) + "]";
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

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(cardId);
        dest.writeString(name);
        dest.writeString(cardType);
        dest.writeString(code);
        dest.writeString(headUrl);
        dest.writeString(explain);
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
