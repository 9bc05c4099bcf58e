/*
 * Wraps an OTC chat message: an OtcMsgBean, an OtcRefMsgBean, a RefMsgBodyBean, and sender and
 * target ids. The field constructor serializes only the OtcMsgBean into the inherited msgBody as
 * JSON, so the other members travel only through the getters and parceling. writeToParcel writes
 * the superclass state, then the three beans as nested Parcelables, then the two ids. The Parcel
 * constructor reads them back in that order, using each bean's class loader.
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
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.OtcMsgBean;
import com.valsalio.didi.model.OtcRefMsgBean;
import com.google.gson.Gson;

/**
 * OTC消息
 **/
@ContentTag(flag = PersistFlag.Persist_And_Count, type = 31)
public class OtcMessageContent extends MessageContent {

    private OtcMsgBean otcMsg;
    private OtcRefMsgBean otcRefMsg;
    private MessageResponse.RefMsgBodyBean refMsgBean;
    /**
     * Plain long ids; they default to 0 with the no-argument constructor and are not part of
     * msgBody.
     */
    private long mFromId;
    private long mTargetId;

    public OtcMessageContent() {
    }

    public OtcMessageContent(OtcMsgBean otcMsg, OtcRefMsgBean otcRefMsg, long mFromId, long mTargetId, MessageResponse.RefMsgBodyBean refMsgBean) {
        this.otcMsg = otcMsg;
        this.otcRefMsg = otcRefMsg;
        this.mFromId = mFromId;
        this.mTargetId = mTargetId;
        this.refMsgBean = refMsgBean;
        // Only otcMsg is serialized; if otcMsg is null, Gson produces the JSON text null.
        msgBody = new Gson().toJson(this.otcMsg);
    }

    public long getmTargetId() {
        return mTargetId;
    }

    public void setmTargetId(long mTargetId) {
        this.mTargetId = mTargetId;
    }

    public long getmFromId() {
        return mFromId;
    }

    public void setmFromId(long mFromId) {
        this.mFromId = mFromId;
    }

    public OtcRefMsgBean getOtcRefMsg() {
        return otcRefMsg;
    }

    public void setOtcRefMsg(OtcRefMsgBean otcRefMsg) {
        this.otcRefMsg = otcRefMsg;
    }

    public OtcMsgBean getOtcMsg() {
        return otcMsg;
    }

    public void setOtcMsg(OtcMsgBean otcMsg) {
        this.otcMsg = otcMsg;
    }

    public MessageResponse.RefMsgBodyBean getRefMsgBean() {
        return refMsgBean;
    }

    public void setRefMsgBean(MessageResponse.RefMsgBodyBean refMsgBean) {
        this.refMsgBean = refMsgBean;
    }


    /**
     * Returns the same bracketed localized label for every OTC message, without reading the
     * argument or the beans.
     */
    @Override
    public String digest(Message message) {
        return "[" + MainApp.getContext().getString(R.string.otc_list_0001) + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.otcMsg, flags);
        dest.writeParcelable(this.otcRefMsg, flags);
        dest.writeParcelable(this.refMsgBean, flags);
        dest.writeLong(this.mFromId);
        dest.writeLong(this.mTargetId);
    }

    /**
     * Each readParcelable passes the bean's own class loader so the nested type can be found; the
     * read order must match writeToParcel.
     */
    protected OtcMessageContent(Parcel in) {
        super(in);
        this.otcMsg = in.readParcelable(OtcMsgBean.class.getClassLoader());
        this.otcRefMsg = in.readParcelable(OtcRefMsgBean.class.getClassLoader());
        this.refMsgBean = in.readParcelable(MessageResponse.RefMsgBodyBean.class.getClassLoader());
        this.mFromId = in.readLong();
        this.mTargetId = in.readLong();
    }

    public static final Parcelable.Creator<OtcMessageContent> CREATOR = new Parcelable.Creator<OtcMessageContent>() {
        @Override
        public OtcMessageContent createFromParcel(Parcel source) {
            return new OtcMessageContent(source);
        }

        @Override
        public OtcMessageContent[] newArray(int size) {
            return new OtcMessageContent[size];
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
