/*
 * Wraps a boolean flag and a list of trader entries, each holding a nickname and a head-image
 * string, and makes both levels Parcelable. writeToParcel writes the flag as one byte and then the
 * list through writeTypedList. The Parcel constructor reads them back in that order, using
 * OtcTraderBean.CREATOR to rebuild each element.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OtcIsFinisesBean implements Parcelable {

    private boolean empty;
    private List<OtcTraderBean> list;


    protected OtcIsFinisesBean(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        empty = in.readByte() != 0;
        // If a null list was written, createTypedArrayList returns null, so getList can return
        // null after unparcelling.
        list = in.createTypedArrayList(OtcTraderBean.CREATOR);
    }

    public OtcIsFinisesBean() {

    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public List<OtcTraderBean> getList() {
        return list;
    }

    public void setList(List<OtcTraderBean> list) {
        this.list = list;
    }

    public static final Creator<OtcIsFinisesBean> CREATOR = new Creator<OtcIsFinisesBean>() {
        @Override
        public OtcIsFinisesBean createFromParcel(Parcel in) {
            return new OtcIsFinisesBean(in);
        }

        @Override
        public OtcIsFinisesBean[] newArray(int size) {
            return new OtcIsFinisesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (empty ? 1 : 0));
        dest.writeTypedList(list);
    }


    /**
     * Nested static class, so createTypedArrayList can build entries without an enclosing
     * instance.
     */
    public static class OtcTraderBean implements Parcelable {
        private String nickName;
        private String headImages;

        public OtcTraderBean() {

        }

        protected OtcTraderBean(Parcel in) {
            nickName = in.readString();
            headImages = in.readString();
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImages() {
            return headImages;
        }

        public void setHeadImages(String headImages) {
            this.headImages = headImages;
        }

        public static final Parcelable.Creator<OtcTraderBean> CREATOR = new Parcelable.Creator<OtcTraderBean>() {
            @Override
            public OtcTraderBean createFromParcel(Parcel in) {
                return new OtcTraderBean(in);
            }

            @Override
            public OtcTraderBean[] newArray(int size) {
                return new OtcTraderBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // nickName is written before headImages, the same order the Parcel constructor reads
            // them.
            dest.writeString(nickName);
            dest.writeString(headImages);
        }
    }

}
