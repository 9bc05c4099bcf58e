/*
 * Carries one currency balance with its transfer, withdrawal and red-envelope limits, plus a UI
 * selection flag, and lets it travel between Android components as a Parcelable. Getters and
 * setters only store and return fields. The Parcel constructor and writeToParcel form a pair that
 * must handle every field in the same order and with the same type. CREATOR hands the incoming
 * parcel to that constructor when the object is rebuilt.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyBalanceBean implements Parcelable {

    /**
     * balance : 2
     * code : 231
     * currency : USDT
     * currencyFlag : 223
     * currencyName : Tron
     * feeCurrency : abdfd33e-a95d-4d36-95ab-af3f3379c127
     * feeTransferVol : 0.003
     * feeVol : 0.003
     * freeze : 0.003
     * hasLabelAddress : false
     * maxDateTransferVol : 0.003
     * maxMonthTransferVol : 0.003
     * maxMonthVol : 0.003
     * maxOutVol : 0.003
     * maxTransferVol : 0.003
     * maxWithdraw24Hour : 0.003
     * minInVol : 0.003
     * minOutVol : 0.003
     * minTransferVol : 0.003
     * otcExchangeFeeRate : 0.003
     * rank : 1
     * scale : 4
     * symbol : USDT
     * totalDateTransferVol : 0.003
     * totalDateVol : 0.003
     * totalMonthTransferVol : 0.003
     * totalMonthVol : 0.003
     * transferLock : 0.003
     * chainName : ["Tron","ETH"]
     * redEnvelopeMaxVol : 100
     * redEnvelopeMinVol : 1
     */

    private String balance;
    /**
     * Fields follow the keys in the sample above, but amounts use a mix of String, double and
     * long, so callers must work with the type each getter declares.
     */
    private String code;
    private String currency;
    private String currencyFlag;
    private String currencyName;
    private String feeCurrency;
    private double feeTransferVol;
    private double feeVol;
    private double freeze;
    private boolean hasLabelAddress;
    private double maxDateTransferVol;
    private double maxMonthTransferVol;
    private double maxMonthVol;
    private double maxOutVol;
    /**
     * Unlike maxOutVol and the other double limits, this limit and minTransferVol are kept as
     * text, so they need parsing before any numeric comparison.
     */
    private String maxTransferVol;
    private double maxWithdraw24Hour;
    private double minInVol;
    private double minOutVol;
    private String minTransferVol;
    private double otcExchangeFeeRate;
    private int rank;
    private int scale;
    private String symbol;
    /**
     * The four total fields are long, so the parcel code writes and reads them with writeLong and
     * readLong rather than the double calls used for the limits.
     */
    private long totalDateTransferVol;
    private long totalDateVol;
    private long totalMonthTransferVol;
    private long totalMonthVol;
    private double transferLock;
    private List<String> chainName;
    /**
     * A UI selection flag with no key in the sample response; it is still written to the parcel,
     * so a selection survives being passed between components.
     */
    private boolean isChecked;  //是否选中
    private String currencyIcon;
    private String redEnvelopeMaxVol;   //最大红包数额
    private String redEnvelopeMinVol;   //最小红包数额

    /**
     * The balance is kept as text, so arithmetic on it needs parsing first.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyFlag() {
        return currencyFlag;
    }

    public void setCurrencyFlag(String currencyFlag) {
        this.currencyFlag = currencyFlag;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public void setFeeCurrency(String feeCurrency) {
        this.feeCurrency = feeCurrency;
    }

    public double getFeeTransferVol() {
        return feeTransferVol;
    }

    public void setFeeTransferVol(double feeTransferVol) {
        this.feeTransferVol = feeTransferVol;
    }

    public double getFeeVol() {
        return feeVol;
    }

    public void setFeeVol(double feeVol) {
        this.feeVol = feeVol;
    }

    public double getFreeze() {
        return freeze;
    }

    public void setFreeze(double freeze) {
        this.freeze = freeze;
    }

    public boolean isHasLabelAddress() {
        return hasLabelAddress;
    }

    public void setHasLabelAddress(boolean hasLabelAddress) {
        this.hasLabelAddress = hasLabelAddress;
    }

    public double getMaxDateTransferVol() {
        return maxDateTransferVol;
    }

    public void setMaxDateTransferVol(double maxDateTransferVol) {
        this.maxDateTransferVol = maxDateTransferVol;
    }

    public double getMaxMonthTransferVol() {
        return maxMonthTransferVol;
    }

    public void setMaxMonthTransferVol(double maxMonthTransferVol) {
        this.maxMonthTransferVol = maxMonthTransferVol;
    }

    public double getMaxMonthVol() {
        return maxMonthVol;
    }

    public void setMaxMonthVol(double maxMonthVol) {
        this.maxMonthVol = maxMonthVol;
    }

    public double getMaxOutVol() {
        return maxOutVol;
    }

    public void setMaxOutVol(double maxOutVol) {
        this.maxOutVol = maxOutVol;
    }

    /**
     * Returns the raw text, possibly null; there is no default as there is in MyWalletBean's
     * getters.
     */
    public String getMaxTransferVol() {
        return maxTransferVol;
    }

    public void setMaxTransferVol(String maxTransferVol) {
        this.maxTransferVol = maxTransferVol;
    }

    public double getMaxWithdraw24Hour() {
        return maxWithdraw24Hour;
    }

    public void setMaxWithdraw24Hour(double maxWithdraw24Hour) {
        this.maxWithdraw24Hour = maxWithdraw24Hour;
    }

    public double getMinInVol() {
        return minInVol;
    }

    public void setMinInVol(double minInVol) {
        this.minInVol = minInVol;
    }

    public double getMinOutVol() {
        return minOutVol;
    }

    public void setMinOutVol(double minOutVol) {
        this.minOutVol = minOutVol;
    }

    public String getMinTransferVol() {
        return minTransferVol;
    }

    public void setMinTransferVol(String minTransferVol) {
        this.minTransferVol = minTransferVol;
    }

    public double getOtcExchangeFeeRate() {
        return otcExchangeFeeRate;
    }

    public void setOtcExchangeFeeRate(double otcExchangeFeeRate) {
        this.otcExchangeFeeRate = otcExchangeFeeRate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getTotalDateTransferVol() {
        return totalDateTransferVol;
    }

    public void setTotalDateTransferVol(long totalDateTransferVol) {
        this.totalDateTransferVol = totalDateTransferVol;
    }

    public long getTotalDateVol() {
        return totalDateVol;
    }

    public void setTotalDateVol(long totalDateVol) {
        this.totalDateVol = totalDateVol;
    }

    public long getTotalMonthTransferVol() {
        return totalMonthTransferVol;
    }

    public void setTotalMonthTransferVol(long totalMonthTransferVol) {
        this.totalMonthTransferVol = totalMonthTransferVol;
    }

    public long getTotalMonthVol() {
        return totalMonthVol;
    }

    public void setTotalMonthVol(long totalMonthVol) {
        this.totalMonthVol = totalMonthVol;
    }

    public double getTransferLock() {
        return transferLock;
    }

    public void setTransferLock(double transferLock) {
        this.transferLock = transferLock;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it show up in this
     * object.
     */
    public List<String> getChainName() {
        return chainName;
    }

    public void setChainName(List<String> chainName) {
        this.chainName = chainName;
    }

    /**
     * Builds an empty instance to be filled through setters; the protected Parcel constructor is
     * used only for unparcelling.
     */
    public MyBalanceBean() {

    }

    /**
     * Read and written only by this getter and setter and by the parcel code.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCurrencyIcon() {
        return currencyIcon;
    }

    public void setCurrencyIcon(String currencyIcon) {
        this.currencyIcon = currencyIcon;
    }

    public String getRedEnvelopeMaxVol() {
        return redEnvelopeMaxVol;
    }

    public void setRedEnvelopeMaxVol(String redEnvelopeMaxVol) {
        this.redEnvelopeMaxVol = redEnvelopeMaxVol;
    }

    public String getRedEnvelopeMinVol() {
        return redEnvelopeMinVol;
    }

    public void setRedEnvelopeMinVol(String redEnvelopeMinVol) {
        this.redEnvelopeMinVol = redEnvelopeMinVol;
    }


    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors line by line. Adding,
     * removing or reordering a field here without the same change there makes every later read
     * pick up the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeString(this.code);
        dest.writeString(this.currency);
        dest.writeString(this.currencyFlag);
        dest.writeString(this.currencyName);
        dest.writeString(this.feeCurrency);
        dest.writeDouble(this.feeTransferVol);
        dest.writeDouble(this.feeVol);
        dest.writeDouble(this.freeze);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader turns any nonzero
        // byte back into true.
        dest.writeByte(this.hasLabelAddress ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.maxDateTransferVol);
        dest.writeDouble(this.maxMonthTransferVol);
        dest.writeDouble(this.maxMonthVol);
        dest.writeDouble(this.maxOutVol);
        dest.writeString(this.maxTransferVol);
        dest.writeDouble(this.maxWithdraw24Hour);
        dest.writeDouble(this.minInVol);
        dest.writeDouble(this.minOutVol);
        dest.writeString(this.minTransferVol);
        dest.writeDouble(this.otcExchangeFeeRate);
        dest.writeInt(this.rank);
        dest.writeInt(this.scale);
        dest.writeString(this.symbol);
        dest.writeLong(this.totalDateTransferVol);
        dest.writeLong(this.totalDateVol);
        dest.writeLong(this.totalMonthTransferVol);
        dest.writeLong(this.totalMonthVol);
        dest.writeDouble(this.transferLock);
        // A null list is written as a marker that createStringArrayList turns back into null
        // rather than an empty list.
        dest.writeStringList(this.chainName);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.currencyIcon);
        dest.writeString(this.redEnvelopeMaxVol);
        dest.writeString(this.redEnvelopeMinVol);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Each read consumes its own
     * bytes, so one skipped or extra read shifts every field that follows.
     */
    protected MyBalanceBean(Parcel in) {
        this.balance = in.readString();
        this.code = in.readString();
        this.currency = in.readString();
        this.currencyFlag = in.readString();
        this.currencyName = in.readString();
        this.feeCurrency = in.readString();
        this.feeTransferVol = in.readDouble();
        this.feeVol = in.readDouble();
        this.freeze = in.readDouble();
        // Mirrors the 1 or 0 byte written for hasLabelAddress.
        this.hasLabelAddress = in.readByte() != 0;
        this.maxDateTransferVol = in.readDouble();
        this.maxMonthTransferVol = in.readDouble();
        this.maxMonthVol = in.readDouble();
        this.maxOutVol = in.readDouble();
        this.maxTransferVol = in.readString();
        this.maxWithdraw24Hour = in.readDouble();
        this.minInVol = in.readDouble();
        this.minOutVol = in.readDouble();
        this.minTransferVol = in.readString();
        this.otcExchangeFeeRate = in.readDouble();
        this.rank = in.readInt();
        this.scale = in.readInt();
        this.symbol = in.readString();
        this.totalDateTransferVol = in.readLong();
        this.totalDateVol = in.readLong();
        this.totalMonthTransferVol = in.readLong();
        this.totalMonthVol = in.readLong();
        this.transferLock = in.readDouble();
        // Builds a new ArrayList from the parcel, so the restored object does not share its list
        // with the one that was written.
        this.chainName = in.createStringArrayList();
        this.isChecked = in.readByte() != 0;
        this.currencyIcon = in.readString();
        this.redEnvelopeMaxVol = in.readString();
        this.redEnvelopeMinVol = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling this type;
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<MyBalanceBean> CREATOR = new Creator<MyBalanceBean>() {
        @Override
        public MyBalanceBean createFromParcel(Parcel source) {
            return new MyBalanceBean(source);
        }

        @Override
        public MyBalanceBean[] newArray(int size) {
            return new MyBalanceBean[size];
        }
    };
}
