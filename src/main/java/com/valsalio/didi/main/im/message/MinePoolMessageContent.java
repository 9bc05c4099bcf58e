/*
 * Carries the fields of a mining-pool chat message as eight strings. The field constructor stores
 * them and also serializes them as a JSON object into the inherited msgBody. writeToParcel and the
 * Parcel constructor move the same fields in a fixed order after the superclass state. The chat
 * preview from digest is built from the message's response body, not from these members.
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
import com.valsalio.didi.utils.SpannableUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 矿池消息
 **/
@ContentTag(flag = PersistFlag.Persist_And_Count, type = 61)
public class MinePoolMessageContent extends MessageContent {


    /**
     * Eight string fields that writeToParcel and the Parcel constructor both handle in this order;
     * any new field must be added at the same position in both.
     */
    private String explain;
    private String yearrate;
    private String name;
    private String delaytime;
    private String currency;
    private String id;
    private String mineName;
    private String mineStatus;

    public MinePoolMessageContent() {
    }

    public MinePoolMessageContent(String explain, String yearrate, String name, String delaytime, String currency, String id, String mineName, String mineStatus) {
        this.explain = explain;
        this.yearrate = yearrate;
        this.name = name;
        this.delaytime = delaytime;
        this.currency = currency;
        this.id = id;
        this.mineName = mineName;
        this.mineStatus = mineStatus;
        // Builds the JSON body from the same eight values, keyed by field name, so msgBody matches
        // the members set above; the setters later change only the members, never msgBody.
        Map<String, String> map = new HashMap<>();
        map.put("explain", explain);
        map.put("yearrate", yearrate);
        map.put("name", name);
        map.put("delaytime", delaytime);
        map.put("currency", currency);
        map.put("id", id);
        map.put("mineName", mineName);
        map.put("mineStatus", mineStatus);
        msgBody = new Gson().toJson(map);
    }


    /**
     * Builds the preview as a bracketed localized label followed by a formatted string. Its three
     * arguments are explain, mineName and yearrate, read from message.response.getMsgBody() rather
     * than from this object's fields. The rate gets a percent sign appended, so a yearrate of
     * "8.5" is passed as "8.5%".
     */
    @Override
    public String digest(Message message) {
        return "[" + MainApp.getContext().getString(R.string.chat_createcommunity_0012) + "] " + String.format(SpannableUtil.Companion.getLocalString(MainApp.getContext(), R.string.di_mining_0073), message.response.getMsgBody().getExplain(), message.response.getMsgBody().getMineName(), message.response.getMsgBody().getYearrate() + "%");
    }

    public String getMineStatus() {
        return mineStatus;
    }

    public void setMineStatus(String mineStatus) {
        this.mineStatus = mineStatus;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getYearrate() {
        return yearrate;
    }

    public void setYearrate(String yearrate) {
        this.yearrate = yearrate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMineName() {
        return mineName;
    }

    public void setMineName(String mineName) {
        this.mineName = mineName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass state first, then the eight strings in the order the Parcel
     * constructor reads them back; any change in order would put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.explain);
        dest.writeString(this.yearrate);
        dest.writeString(this.name);
        dest.writeString(this.delaytime);
        dest.writeString(this.currency);
        dest.writeString(this.id);
        dest.writeString(this.mineName);
        dest.writeString(this.mineStatus);
    }

    protected MinePoolMessageContent(Parcel in) {
        super(in);
        this.explain = in.readString();
        this.yearrate = in.readString();
        this.name = in.readString();
        this.delaytime = in.readString();
        this.currency = in.readString();
        this.id = in.readString();
        this.mineName = in.readString();
        this.mineStatus = in.readString();
    }

    /**
     * Lets the Android Parcelable framework rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MinePoolMessageContent> CREATOR = new Parcelable.Creator<MinePoolMessageContent>() {
        @Override
        public MinePoolMessageContent createFromParcel(Parcel source) {
            return new MinePoolMessageContent(source);
        }

        @Override
        public MinePoolMessageContent[] newArray(int size) {
            return new MinePoolMessageContent[size];
        }
    };

    /**
     * Returns an empty string; this content has no file name of its own.
     */
    @Override
    public String getFileName() {
        return "";
    }
}
