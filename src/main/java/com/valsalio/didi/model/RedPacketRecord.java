/*
 * Holds one red-packet record as plain fields and moves it between Android components through
 * Parcel, with two nested element types for the lists it carries. RedPacketRecord.writeToParcel
 * writes its own strings and ints, then passes each list to Parcel.writeTypedList, which calls the
 * nested type's writeToParcel for each element. The protected Parcel constructor reads the same
 * sequence back and rebuilds the lists through each nested CREATOR. Parcel stores values by
 * position with no names, so every writer and its reader must keep the same order and types.
 * Getters and setters do no checking, so any field may be null or zero.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Amounts such as amount and receiveAmount are kept as String and never parsed here, so whatever
 * text is set is what travels through the parcel.
 */
public class RedPacketRecord implements Parcelable {

    private String id; // 话单ID
    private String redPacketId; // 红包ID
    private String userId; // 用户ID
    private String sendUserId; // 发放用户ID
    private String sendUserName; // 发放用户昵称
    private String sendUserImg; // 发放用户头像
    private String currencyType; // 红包币种
    private String greetings; // 祝福语
    private String redPacketType; // 红包类型
    private String redPacketStatus; // 红包状态
    private String amount; // 红包总金额
    private String receiveAmount;
    private String symbol;
    /**
     * Plain int with no range check; it is 0 until set, and a record rebuilt from a Parcel gets
     * whatever value was written.
     */
    private int scale;
    private int sendCount; // 红包个数
    private int receivceCount; // 领取个数
    private int pageNumber; // 页码
    private int pageSize; // 行数
    /**
     * May be null. writeTypedList records a null list differently from an empty one, so after a
     * Parcel round trip a null list comes back null and an empty list comes back empty.
     */
    private List<ReceivceBOsBean> receivceBOs; // 红包领取信息
    /**
     * Parceled right after receivceBOs, with each element going through
     * CurrencyBOBean.writeToParcel. Changing that class's write order therefore changes this
     * record's parcel layout too.
     */
    private List<CurrencyBOBean> currencyBOList;

    /**
     * vipType, inviteCodeType and userRank are the last three values in the parcel, after both
     * lists. Their position in writeToParcel, not their place among the fields, decides where they
     * are read.
     */
    private String vipType;

    private String inviteCodeType;

    private String userRank;

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(String inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this record
     * and what writeToParcel later sends.
     */
    public List<CurrencyBOBean> getCurrencyBOList() {
        return currencyBOList;
    }

    public void setCurrencyBOList(List<CurrencyBOBean> currencyBOList) {
        this.currencyBOList = currencyBOList;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserImg() {
        return sendUserImg;
    }

    public void setSendUserImg(String sendUserImg) {
        this.sendUserImg = sendUserImg;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public String getRedPacketStatus() {
        return redPacketStatus;
    }

    public void setRedPacketStatus(String redPacketStatus) {
        this.redPacketStatus = redPacketStatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getReceivceCount() {
        return receivceCount;
    }

    public void setReceivceCount(int receivceCount) {
        this.receivceCount = receivceCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ReceivceBOsBean> getReceivceBOs() {
        return receivceBOs;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible through this record.
     */
    public void setReceivceBOs(List<ReceivceBOsBean> receivceBOs) {
        this.receivceBOs = receivceBOs;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * One receiver entry inside a record; the outer record parcels these one by one when it writes
     * receivceBOs.
     */
    public static class ReceivceBOsBean implements Parcelable {

        private String id;
        private String receiveUserId; // 领取用户ID
        private String receiveUserName; // 领取用户昵称
        private String receiveUserImg; // 领取用户头像
        private String receiveAmount; // 领取金额
        private String currencyType; // 货币类型
        private String receiveTime; // 领取时间
        /**
         * Stored as an int, not a boolean, and written with writeInt; nothing here limits it to 0
         * or 1.
         */
        private int isLuck; // 是否是手气最佳
        private int scale;
        private String currencySymbol;

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceiveUserId() {
            return receiveUserId;
        }

        public void setReceiveUserId(String receiveUserId) {
            this.receiveUserId = receiveUserId;
        }

        public String getReceiveUserName() {
            return receiveUserName;
        }

        public void setReceiveUserName(String receiveUserName) {
            this.receiveUserName = receiveUserName;
        }

        public String getReceiveUserImg() {
            return receiveUserImg;
        }

        public void setReceiveUserImg(String receiveUserImg) {
            this.receiveUserImg = receiveUserImg;
        }

        public String getReceiveAmount() {
            return receiveAmount;
        }

        public void setReceiveAmount(String receiveAmount) {
            this.receiveAmount = receiveAmount;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public int getIsLuck() {
            return isLuck;
        }

        public void setIsLuck(int isLuck) {
            this.isLuck = isLuck;
        }

        /**
         * Leaves every String null and both ints 0 until setters fill them.
         */
        public ReceivceBOsBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor, which is what this Parcelable
            // flag would otherwise report.
            return 0;
        }

        /**
         * Ten values go out in this order: seven strings, then isLuck, then scale, then
         * currencySymbol. The Parcel constructor below reads exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.receiveUserId);
            dest.writeString(this.receiveUserName);
            dest.writeString(this.receiveUserImg);
            dest.writeString(this.receiveAmount);
            dest.writeString(this.currencyType);
            dest.writeString(this.receiveTime);
            dest.writeInt(this.isLuck);
            dest.writeInt(this.scale);
            dest.writeString(this.currencySymbol);
        }

        /**
         * Reads positionally, with no field names. Swapping two readString calls would silently
         * put one field's text into another, because all eight are strings.
         */
        protected ReceivceBOsBean(Parcel in) {
            this.id = in.readString();
            this.receiveUserId = in.readString();
            this.receiveUserName = in.readString();
            this.receiveUserImg = in.readString();
            this.receiveAmount = in.readString();
            this.currencyType = in.readString();
            this.receiveTime = in.readString();
            this.isLuck = in.readInt();
            this.scale = in.readInt();
            this.currencySymbol = in.readString();
        }

        /**
         * The framework and createTypedArrayList find this object by the exact name CREATOR.
         * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
         * array of null slots of the given size.
         */
        public static final Creator<ReceivceBOsBean> CREATOR = new Creator<ReceivceBOsBean>() {
            @Override
            public ReceivceBOsBean createFromParcel(Parcel source) {
                return new ReceivceBOsBean(source);
            }

            @Override
            public ReceivceBOsBean[] newArray(int size) {
                return new ReceivceBOsBean[size];
            }
        };
    }

    /**
     * Per-currency entry in currencyBOList. Unlike ReceivceBOsBean it has no id field, and its
     * single int, scale, is the last value it parcels.
     */
    public static class CurrencyBOBean implements Parcelable {
        private String currencyType; // 货币编号
        private String currencyName; // 货币名称
        private String symbol; // 货币符号
        /**
         * maxAmount and minAmount are both kept as text, and nothing here compares them or checks
         * that one bounds the other.
         */
        private String maxAmount; // 红包最大金额
        private String minAmount; // 红包最小金额
        private String receiveAmount; // 发放的红包金额
        private int scale;

        public String getCurrencyType() {
            return currencyType;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getReceiveAmount() {
            return receiveAmount;
        }

        public void setReceiveAmount(String receiveAmount) {
            this.receiveAmount = receiveAmount;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public CurrencyBOBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes six strings, then scale, seven values in all, in the order the Parcel constructor
         * reads them. For example, a bean whose symbol is null writes a null string in third place
         * and reads back with symbol still null and the other fields unchanged.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.currencyType);
            dest.writeString(this.currencyName);
            dest.writeString(this.symbol);
            dest.writeString(this.maxAmount);
            dest.writeString(this.minAmount);
            dest.writeString(this.receiveAmount);
            dest.writeInt(this.scale);
        }

        /**
         * Must consume exactly the seven values written, because it runs inside
         * createTypedArrayList on the outer record's parcel. Reading one value too many or too few
         * would shift every later field of RedPacketRecord, such as vipType.
         */
        protected CurrencyBOBean(Parcel in) {
            this.currencyType = in.readString();
            this.currencyName = in.readString();
            this.symbol = in.readString();
            this.maxAmount = in.readString();
            this.minAmount = in.readString();
            this.receiveAmount = in.readString();
            this.scale = in.readInt();
        }

        public static final Creator<CurrencyBOBean> CREATOR = new Creator<CurrencyBOBean>() {
            @Override
            public CurrencyBOBean createFromParcel(Parcel source) {
                return new CurrencyBOBean(source);
            }

            @Override
            public CurrencyBOBean[] newArray(int size) {
                return new CurrencyBOBean[size];
            }
        };
    }

    /**
     * Leaves all strings null, all ints 0 and both lists null.
     */
    public RedPacketRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is thirteen strings from id through symbol, five ints (sendCount, receivceCount,
     * pageNumber, pageSize, scale), the two typed lists, then vipType, inviteCodeType and
     * userRank. scale is written last among the ints although it is declared before sendCount, so
     * this sequence, not the field order, defines the format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.redPacketId);
        dest.writeString(this.userId);
        dest.writeString(this.sendUserId);
        dest.writeString(this.sendUserName);
        dest.writeString(this.sendUserImg);
        dest.writeString(this.currencyType);
        dest.writeString(this.greetings);
        dest.writeString(this.redPacketType);
        dest.writeString(this.redPacketStatus);
        dest.writeString(this.amount);
        dest.writeString(this.receiveAmount);
        dest.writeString(this.symbol);
        dest.writeInt(this.sendCount);
        dest.writeInt(this.receivceCount);
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.scale);
        // writeTypedList writes a count and then each element through its own writeToParcel, or -1
        // when the list is null.
        dest.writeTypedList(this.receivceBOs);
        dest.writeTypedList(this.currencyBOList);
        dest.writeString(this.vipType);
        dest.writeString(this.inviteCodeType);
        dest.writeString(this.userRank);
    }

    /**
     * Mirrors writeToParcel step by step. If a read is added, removed or moved here without the
     * same change there, each later field receives another field's value, or reading fails at the
     * list step.
     */
    protected RedPacketRecord(Parcel in) {
        this.id = in.readString();
        this.redPacketId = in.readString();
        this.userId = in.readString();
        this.sendUserId = in.readString();
        this.sendUserName = in.readString();
        this.sendUserImg = in.readString();
        this.currencyType = in.readString();
        this.greetings = in.readString();
        this.redPacketType = in.readString();
        this.redPacketStatus = in.readString();
        this.amount = in.readString();
        this.receiveAmount = in.readString();
        this.symbol = in.readString();
        this.sendCount = in.readInt();
        this.receivceCount = in.readInt();
        this.pageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.scale = in.readInt();
        // createTypedArrayList reads the count written earlier and builds a new ArrayList through
        // ReceivceBOsBean.CREATOR, returning null when the count is -1. For example, a record
        // written with two receivers reads back as a two-element list of newly created beans.
        this.receivceBOs = in.createTypedArrayList(ReceivceBOsBean.CREATOR);
        this.currencyBOList = in.createTypedArrayList(CurrencyBOBean.CREATOR);
        this.vipType = in.readString();
        this.inviteCodeType = in.readString();
        this.userRank = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR when rebuilding a RedPacketRecord from a
     * Parcel; newArray only sizes an empty array.
     */
    public static final Creator<RedPacketRecord> CREATOR = new Creator<RedPacketRecord>() {
        @Override
        public RedPacketRecord createFromParcel(Parcel source) {
            return new RedPacketRecord(source);
        }

        @Override
        public RedPacketRecord[] newArray(int size) {
            return new RedPacketRecord[size];
        }
    };
}
