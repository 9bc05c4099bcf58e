/*
 * Carries a sender name, an icon string, a boolean flag and a header of timing and sequence values
 * across Android Parcels. writeToParcel writes the two strings, one flag byte and then the header
 * through writeParcelable. The Parcel constructor reads the same four items in the same order and
 * rebuilds the header with MsgHeaderBean.CREATOR, found through its class loader.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OtcRefMsgBean implements Parcelable {

    private String fromName;
    private String fromIcon;
    private boolean empty;
    private MsgHeaderBean msgHeader;

    public OtcRefMsgBean() {

    }


    protected OtcRefMsgBean(Parcel in) {
        fromName = in.readString();
        fromIcon = in.readString();
        // A written 1 reads back as true and 0 as false; any other non-zero byte would also read
        // as true.
        empty = in.readByte() != 0;
        // Returns null when a null header was written, so callers of getMsgHeader must be ready
        // for null.
        msgHeader = in.readParcelable(MsgHeaderBean.class.getClassLoader());
    }


    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(String fromIcon) {
        this.fromIcon = fromIcon;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public MsgHeaderBean getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(MsgHeaderBean msgHeader) {
        this.msgHeader = msgHeader;
    }

    /**
     * Used by Android to rebuild this bean from a Parcel, and by readParcelable when it is nested
     * inside another Parcelable.
     */
    public static final Creator<OtcRefMsgBean> CREATOR = new Creator<OtcRefMsgBean>() {
        @Override
        public OtcRefMsgBean createFromParcel(Parcel in) {
            return new OtcRefMsgBean(in);
        }

        @Override
        public OtcRefMsgBean[] newArray(int size) {
            return new OtcRefMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromName);
        dest.writeString(fromIcon);
        dest.writeByte((byte) (empty ? 1 : 0));
        dest.writeParcelable(msgHeader, flags);
    }

    /**
     * The only constructor takes a Parcel, so outside unparcelling an instance can be created only
     * from this package or a subclass.
     */
    public static class MsgHeaderBean implements Parcelable {

        /**
         * Two longs followed by two ints, parcelled in declaration order; the reader and writer
         * must both keep this order.
         */
        private long effectiveTimeDate;
        private long effectiveTime;
        private int msgSeqTotal;
        /**
         * msgSeqNo and msgSeqTotal are stored as given; nothing here checks one against the other.
         */
        private int msgSeqNo;


        protected MsgHeaderBean(Parcel in) {
            effectiveTimeDate = in.readLong();
            effectiveTime = in.readLong();
            msgSeqTotal = in.readInt();
            msgSeqNo = in.readInt();
        }

        public static final Creator<MsgHeaderBean> CREATOR = new Creator<MsgHeaderBean>() {
            @Override
            public MsgHeaderBean createFromParcel(Parcel in) {
                return new MsgHeaderBean(in);
            }

            @Override
            public MsgHeaderBean[] newArray(int size) {
                return new MsgHeaderBean[size];
            }
        };

        public long getEffectiveTimeDate() {
            return effectiveTimeDate;
        }

        public void setEffectiveTimeDate(long effectiveTimeDate) {
            this.effectiveTimeDate = effectiveTimeDate;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public int getMsgSeqTotal() {
            return msgSeqTotal;
        }

        public void setMsgSeqTotal(int msgSeqTotal) {
            this.msgSeqTotal = msgSeqTotal;
        }

        public int getMsgSeqNo() {
            return msgSeqNo;
        }

        public void setMsgSeqNo(int msgSeqNo) {
            this.msgSeqNo = msgSeqNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The longs are written before the ints, matching the reads in the Parcel constructor.
            dest.writeLong(effectiveTimeDate);
            dest.writeLong(effectiveTime);
            dest.writeInt(msgSeqTotal);
            dest.writeInt(msgSeqNo);
        }
    }
}
