/*
 * Combines three Parcelable sections and an int id into one message, with each section defined as
 * a nested Parcelable class. On write, writeParcelable records each section's class name and then
 * calls that section's own writeToParcel. On read, readParcelable uses the name and class loader
 * to find the matching CREATOR. Each section pairs a boolean flag with either a typed list or one
 * nested object. Every Parcel constructor mirrors its writer's field order, and a null section or
 * list comes back as null after the round trip.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OtcMsgBean implements Parcelable {
    private OtcIsFinisesBean isFinises;
    private OtcCurrencyBean currency;

    private OtcCountDownBean countDown;
    private int conversionId;


    public OtcIsFinisesBean getIsFinises() {
        return isFinises;
    }

    public void setIsFinises(OtcIsFinisesBean isFinises) {
        this.isFinises = isFinises;
    }

    public OtcCurrencyBean getCurrency() {
        return currency;
    }

    public void setCurrency(OtcCurrencyBean currency) {
        this.currency = currency;
    }

    public OtcCountDownBean getCountDown() {
        return countDown;
    }

    public void setCountDown(OtcCountDownBean countDown) {
        this.countDown = countDown;
    }

    public int getConversionId() {
        return conversionId;
    }

    public void setConversionId(int conversionId) {
        this.conversionId = conversionId;
    }

    public OtcMsgBean() {

    }

    protected OtcMsgBean(Parcel in) {
        // readParcelable resolves the class name stored by writeParcelable through this class
        // loader and then calls that class's CREATOR. These three reads must stay in the same
        // order as the three writes below.
        isFinises = in.readParcelable(OtcIsFinisesBean.class.getClassLoader());
        currency = in.readParcelable(OtcCurrencyBean.class.getClassLoader());
        countDown = in.readParcelable(OtcCountDownBean.class.getClassLoader());
        // conversionId is read last because writeToParcel writes it after all nested payloads.
        conversionId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on so each nested writer runs in the same write context as
        // this one.
        dest.writeParcelable(isFinises, flags);
        dest.writeParcelable(currency, flags);
        dest.writeParcelable(countDown, flags);
        dest.writeInt(conversionId);
    }

    /**
     * Entry point for rebuilding a whole message. It calls the Parcel constructor, which in turn
     * reaches each nested CREATOR through readParcelable.
     */
    public static final Creator<OtcMsgBean> CREATOR = new Creator<OtcMsgBean>() {
        @Override
        public OtcMsgBean createFromParcel(Parcel in) {
            return new OtcMsgBean(in);
        }

        @Override
        public OtcMsgBean[] newArray(int size) {
            return new OtcMsgBean[size];
        }
    };

    /**
     * Currency section: a flag and a list of currency/amount pairs, parcelled as one byte followed
     * by a typed list.
     */
    public static class OtcCurrencyBean implements Parcelable {
        private boolean empty;
        private List<OtcTradeCurrencyBean> list;

        public OtcCurrencyBean() {

        }

        protected OtcCurrencyBean(Parcel in) {
            empty = in.readByte() != 0;
            // writeTypedList stores elements without their class names, so only
            // OtcTradeCurrencyBean.CREATOR can read them back here.
            list = in.createTypedArrayList(OtcTradeCurrencyBean.CREATOR);
        }

        public static final Creator<OtcCurrencyBean> CREATOR = new Creator<OtcCurrencyBean>() {
            @Override
            public OtcCurrencyBean createFromParcel(Parcel in) {
                return new OtcCurrencyBean(in);
            }

            @Override
            public OtcCurrencyBean[] newArray(int size) {
                return new OtcCurrencyBean[size];
            }
        };

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public List<OtcTradeCurrencyBean> getList() {
            return list;
        }

        public void setList(List<OtcTradeCurrencyBean> list) {
            this.list = list;
        }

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
         * Its two fields have package-private access, so code in this package can read them
         * directly as well as through the getters.
         */
        public static class OtcTradeCurrencyBean implements Parcelable {
            /**
             * Both the currency and num values stay as Strings; this class does no numeric
             * parsing.
             */
            String currency;
            String num;

            public OtcTradeCurrencyBean() {

            }

            protected OtcTradeCurrencyBean(Parcel in) {

                currency = in.readString();
                num = in.readString();

            }

            public static final Creator<OtcTradeCurrencyBean> CREATOR = new Creator<OtcTradeCurrencyBean>() {
                @Override
                public OtcTradeCurrencyBean createFromParcel(Parcel in) {
                    return new OtcTradeCurrencyBean(in);
                }

                @Override
                public OtcTradeCurrencyBean[] newArray(int size) {
                    return new OtcTradeCurrencyBean[size];
                }
            };


            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(currency);
                dest.writeString(num);
            }

        }
    }

    /**
     * Countdown section: a flag and one OtcTimerBean, written with writeParcelable so that a null
     * timer reads back as null.
     */
    public static class OtcCountDownBean implements Parcelable {
        private boolean empty;
        private OtcTimerBean map;

        public OtcCountDownBean() {

        }

        protected OtcCountDownBean(Parcel in) {
            empty = in.readByte() != 0;
            map = in.readParcelable(OtcTimerBean.class.getClassLoader());
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag byte goes first and the timer second, which is the order the constructor
            // above reads them.
            dest.writeByte((byte) (empty ? 1 : 0));
            dest.writeParcelable(map, flags);
        }

        public OtcTimerBean getMap() {
            return map;
        }

        public void setMap(OtcTimerBean map) {
            this.map = map;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Timer holder: a count string followed by a typed list of per-order entries.
         */
        public static class OtcTimerBean implements Parcelable {
            private String count;
            private List<OtcTimerListBean> list;

            public List<OtcTimerListBean> getList() {
                return list;
            }

            public void setList(List<OtcTimerListBean> list) {
                this.list = list;
            }

            public OtcTimerBean() {

            }

            protected OtcTimerBean(Parcel in) {
                // count is read before list because writeToParcel writes it first.
                count = in.readString();
                list = in.createTypedArrayList(OtcTimerListBean.CREATOR);
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(count);
                dest.writeTypedList(list);
            }

            @Override
            public int describeContents() {
                return 0;
            }


            /**
             * Each entry holds three strings, all parcelled as plain strings with no conversion.
             */
            public static class OtcTimerListBean implements Parcelable {
                private String end;
                private String orderId;
                private String startUserId;

                public OtcTimerListBean() {

                }

                public String getStartUserId() {
                    return startUserId;
                }

                public void setStartUserId(String startUserId) {
                    this.startUserId = startUserId;
                }

                public String getEnd() {
                    return end;
                }

                public void setEnd(String end) {
                    this.end = end;
                }

                public String getOrderId() {
                    return orderId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                /**
                 * Reads end, orderId, then startUserId; writeToParcel below must keep the same
                 * order.
                 */
                protected OtcTimerListBean(Parcel in) {
                    end = in.readString();
                    orderId = in.readString();
                    startUserId = in.readString();
                }

                public static final Creator<OtcTimerListBean> CREATOR = new Creator<OtcTimerListBean>() {
                    @Override
                    public OtcTimerListBean createFromParcel(Parcel in) {
                        return new OtcTimerListBean(in);
                    }

                    @Override
                    public OtcTimerListBean[] newArray(int size) {
                        return new OtcTimerListBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(end);
                    dest.writeString(orderId);
                    dest.writeString(startUserId);
                }

            }

            /**
             * OtcCountDownBean's readParcelable finds this CREATOR through the class loader to
             * rebuild the timer object.
             */
            public static final Creator<OtcTimerBean> CREATOR = new Creator<OtcTimerBean>() {
                @Override
                public OtcTimerBean createFromParcel(Parcel in) {
                    return new OtcTimerBean(in);
                }

                @Override
                public OtcTimerBean[] newArray(int size) {
                    return new OtcTimerBean[size];
                }
            };

        }

        /**
         * Rebuilds countDown when OtcMsgBean's Parcel constructor calls readParcelable.
         */
        public static final Creator<OtcCountDownBean> CREATOR = new Creator<OtcCountDownBean>() {
            @Override
            public OtcCountDownBean createFromParcel(Parcel in) {
                return new OtcCountDownBean(in);
            }

            @Override
            public OtcCountDownBean[] newArray(int size) {
                return new OtcCountDownBean[size];
            }
        };
    }

}
