/*
 * Red-packet message content that holds a money id and a remark. The public constructor packs
 * moneyId, remark and delayTime into a JSON map and stores it as msgBody; delayTime lives only
 * there. digest picks a bracketed label by conversation type. Only moneyId and remark are
 * parcelled, after the base state.
 */
package com.valsalio.didi.main.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@ContentTag(type = 7, flag = PersistFlag.Persist_And_Count)
public class RedPacketMessageContent extends MessageContent {
    private String moneyId;
    private String remark;

    public RedPacketMessageContent() {
    }

    /**
     * delayTime is not kept in a field. Gson by default drops map entries with null values, and
     * HashMap key order in the JSON is not fixed.
     */
    public RedPacketMessageContent(String moneyId, String remark, String delayTime) {
        this.moneyId = moneyId;
        this.remark = remark;

        Map<String, String> packageContent = new HashMap<>();
        packageContent.put("moneyId", moneyId);
        packageContent.put("remark", remark);
        packageContent.put("delayTime", delayTime);
        this.msgBody = new Gson().toJson(packageContent);
    }

    public String getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String digest(Message message) {
        // Requires message.response to be set. Example: a Single conversation yields "[" +
        // transfer_0001 text + "]"; any other target type yields the chat_0006 text in brackets.
        if (message.response.getTargetType() == Conversation.ConversationType.Single.getValue()) {
            return "[" + MainApp.getContext().getString(R.string.transfer_0001) + "]";
        }
        return "[" + MainApp.getContext().getString(R.string.chat_0006) + "]";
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
     * Order is base state, moneyId, remark, and the Parcel constructor must read it the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.moneyId);
        dest.writeString(this.remark);
    }

    protected RedPacketMessageContent(Parcel in) {
        super(in);
        this.moneyId = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android's Parcelable lookup uses this creator to call the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RedPacketMessageContent> CREATOR = new Parcelable.Creator<RedPacketMessageContent>() {
        @Override
        public RedPacketMessageContent createFromParcel(Parcel source) {
            return new RedPacketMessageContent(source);
        }

        @Override
        public RedPacketMessageContent[] newArray(int size) {
            return new RedPacketMessageContent[size];
        }
    };
}
