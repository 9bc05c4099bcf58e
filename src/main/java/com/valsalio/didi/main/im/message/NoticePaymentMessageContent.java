/*
 * Carries a payment notice as short-named fields: six strings and one long, ct. The field
 * constructor stores them and serializes them as JSON into the inherited msgBody, keyed by the
 * same short names. digest chooses the preview from the message's fromType, and tp is the only
 * field it reads. Parceling writes the superclass state, then the seven fields in declaration
 * order, and the Parcel constructor reads them back in the same order.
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
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 转账提醒消息
 **/
@ContentTag(flag = PersistFlag.Persist_And_Count, type = 41)
public class NoticePaymentMessageContent extends MessageContent {
    private String wd;
    private String amt;
    /**
     * A primitive long, so it is 0 when built with the no-argument constructor; it appears as a
     * JSON number in msgBody.
     */
    private long ct;
    private String rv;
    private String sbl;
    private String tp;
    private String pd;

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public NoticePaymentMessageContent() {
    }

    public NoticePaymentMessageContent(String wd, String amt, long ct, String rv, String sbl, String tp,String pd) {
        this.wd = wd;
        this.amt = amt;
        this.ct = ct;
        this.rv = rv;
        this.sbl = sbl;
        this.tp = tp;
        this.pd = pd;
        // Object values keep ct a number in the JSON while the rest stay strings; later setter
        // calls do not rewrite msgBody.
        Map<String, Object> map = new HashMap<>();

        map.put("wd", wd);
        map.put("amt", amt);
        map.put("ct", ct);
        map.put("rv", rv);
        map.put("sbl", sbl);
        map.put("tp", tp);
        map.put("pd", pd);

        msgBody = new Gson().toJson(map);

    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getRv() {
        return rv;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }

    public String getSbl() {
        return sbl;
    }

    public void setSbl(String sbl) {
        this.sbl = sbl;
    }


    /**
     * Maps message.response.getFromType() to a localized preview, and several codes share one
     * string: 224 and 1001 give the same text, as do 225 and 226, and 227, 228 and 1003. Code 1005
     * returns tp passed through StringUtil.parse, and any code not listed returns an empty string.
     * For example, a fromType of 1003 gives the same text as 227.
     */
    @Override
    public String digest(Message message) {
        int fromType = message.response.getFromType();
        switch (fromType) {
            case 224:
                return MainApp.getContext().getString(R.string.wallet_notice_0002);
            case 225:
                return MainApp.getContext().getString(R.string.wallet_notice_0017);
            case 226:
                return MainApp.getContext().getString(R.string.wallet_notice_0017);
            case 227:
                return MainApp.getContext().getString(R.string.wallet_notice_0006);
            case 228:
                return MainApp.getContext().getString(R.string.wallet_notice_0006);
            case 1001:
                return MainApp.getContext().getString(R.string.wallet_notice_0002);
            case 1002:
                return MainApp.getContext().getString(R.string.wallet_notice_0011);
            case 1003:
                return MainApp.getContext().getString(R.string.wallet_notice_0006);
            case 1004:
                return MainApp.getContext().getString(R.string.wallet_notice_0014);
            // Only this case reads a field of this object instead of a string resource.
            case 1005:
                return StringUtil.parse(tp);
        }

        return "";
    }

    /**
     * ct is written with writeLong in third position; the Parcel constructor must read it at the
     * same point, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.wd);
        dest.writeString(this.amt);
        dest.writeLong(this.ct);
        dest.writeString(this.rv);
        dest.writeString(this.sbl);
        dest.writeString(this.tp);
        dest.writeString(this.pd);
    }

    protected NoticePaymentMessageContent(Parcel in) {
        super(in);
        this.wd = in.readString();
        this.amt = in.readString();
        this.ct = in.readLong();
        this.rv = in.readString();
        this.sbl = in.readString();
        this.tp = in.readString();
        this.pd = in.readString();
    }

    /**
     * Lets the Android Parcelable framework recreate instances and arrays of this type.
     */
    public static final Parcelable.Creator<NoticePaymentMessageContent> CREATOR = new Parcelable.Creator<NoticePaymentMessageContent>() {
        @Override
        public NoticePaymentMessageContent createFromParcel(Parcel source) {
            return new NoticePaymentMessageContent(source);
        }

        @Override
        public NoticePaymentMessageContent[] newArray(int size) {
            return new NoticePaymentMessageContent[size];
        }
    };

    /**
     * Returns an empty string; this content has no file name.
     */
    @Override
    public String getFileName() {
        return "";
    }
}
