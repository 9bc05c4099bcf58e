/*
 * Models one page of asset entries. NewAssetsListBean holds the paging counters and the list of
 * rows. Each row is an AssetsListBean carrying one currency's balances, limits, fees, flags and
 * chain names. Only the row type implements Parcelable, so single entries can be put into a
 * Parcel, for example inside an Intent or Bundle, while the page wrapper cannot. The parcel
 * constructor and writeToParcel must read and write the same fields in the same order and with the
 * same types. Because chainLabel is skipped, it comes back null after a round trip.
 */
package com.valsalio.didi.main.me.assets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Page wrapper with no logic of its own. Its paging fields are boxed Integers, so each one stays
 * null until it is set, and unboxing an unset value into an int throws a NullPointerException;
 * callers must null-check first.
 */
public class NewAssetsListBean {

    private Integer pageNo;
    private Integer pageSize;
    /**
     * Stays null until setRows is called. setRows keeps the caller's list reference rather than a
     * copy, so later changes to that list show through getRows.
     */
    private List<AssetsListBean> rows;
    private Integer totalPage;
    private Integer totalRow;

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<AssetsListBean> getRows() {
        return rows;
    }

    public void setRows(List<AssetsListBean> rows) {
        this.rows = rows;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(Integer totalRow) {
        this.totalRow = totalRow;
    }

    /**
     * One asset entry. Amounts, limits and fees are kept as Strings and are never parsed here, so
     * a balance such as "12.5" reaches callers as text and they must convert it themselves. Daily
     * and monthly totals are plain ints, and the feature switches are booleans. Implementing
     * Parcelable lets one entry travel through a Parcel on its own.
     */
    public static class AssetsListBean implements Parcelable {
        private String code;
        private String minOutVol;
        private String maxOutVol;
        private String outFee;
        private String maxOutFee;
        private String outFeeCoin;
        private boolean hasLabelAddress;
        private boolean hasAddressValid;
        private String minInVol;
        private String maxInVol;
        private boolean enabledRecharge;
        private boolean enabledWithdraw;
        private int scale;
        private String maxWithdraw24Hour;
        private String feeCurrency;
        private int totalDateVol;
        private int totalMonthVol;
        private String maxMonthVol;
        private String maxTransferVol;
        private String minTransferVol;
        private String feeTransferVol;
        private int totalDateTransferVol;
        private String maxDateTransferVol;
        private int totalMonthTransferVol;
        private String maxMonthTransferVol;
        private String feeVol;
        private String currency;
        private String symbol;
        private String currencyFlag;
        private String balance;
        private String freeze;
        private String transferLock;
        private String currencyName;
        private String otcExchangeFeeRate;
        /**
         * Stored as an int, not a boolean, and parceled with writeInt. It is separate from the
         * boolean hasLabelAddress, and callers compare its value themselves.
         */
        private int supportLabelAddress;
        /**
         * Parceled with writeStringList and read back with createStringArrayList. Reading gives a
         * new ArrayList with the same strings in the same order, and a null list is read back as
         * null.
         */
        private List<String> chainName;
        // not written to the parcel
        private Map<String, Integer> chainLabel;
        /**
         * Last field in the parcel layout. Any new parceled field has to be added in the same
         * position in both the Parcel constructor and writeToParcel, for example appended after
         * this one in both.
         */
        private int currencyCoinDecimal;

        public Map<String, Integer> getChainLabel() {
            return chainLabel;
        }

        public void setChainLabel(Map<String, Integer> chainLabel) {
            this.chainLabel = chainLabel;
        }

        /**
         * Rebuilds an entry by reading the fields back in exactly the order writeToParcel wrote
         * them. A Parcel carries no field names, so one read out of place shifts every later
         * value. For example, reading scale before enabledWithdraw would take a byte-sized flag as
         * the int and misalign everything after it. chainLabel is never read, so it stays null.
         */
        protected AssetsListBean(Parcel in) {
            code = in.readString();
            minOutVol = in.readString();
            maxOutVol = in.readString();
            outFee = in.readString();
            maxOutFee = in.readString();
            outFeeCoin = in.readString();
            // Each boolean was written as a single byte, 1 or 0. Any nonzero byte reads back as
            // true, so 1 gives true and 0 gives false.
            hasLabelAddress = in.readByte() != 0;
            hasAddressValid = in.readByte() != 0;
            minInVol = in.readString();
            maxInVol = in.readString();
            enabledRecharge = in.readByte() != 0;
            enabledWithdraw = in.readByte() != 0;
            scale = in.readInt();
            maxWithdraw24Hour = in.readString();
            feeCurrency = in.readString();
            totalDateVol = in.readInt();
            totalMonthVol = in.readInt();
            maxMonthVol = in.readString();
            maxTransferVol = in.readString();
            minTransferVol = in.readString();
            feeTransferVol = in.readString();
            totalDateTransferVol = in.readInt();
            maxDateTransferVol = in.readString();
            totalMonthTransferVol = in.readInt();
            maxMonthTransferVol = in.readString();
            feeVol = in.readString();
            currency = in.readString();
            symbol = in.readString();
            currencyFlag = in.readString();
            balance = in.readString();
            freeze = in.readString();
            transferLock = in.readString();
            currencyName = in.readString();
            otcExchangeFeeRate = in.readString();
            supportLabelAddress = in.readInt();
            // Must stay paired with writeStringList on the writing side, because a typed string
            // list has its own layout in the Parcel.
            chainName = in.createStringArrayList();
            currencyCoinDecimal = in.readInt();
        }

        /**
         * Leaves every field at its Java default: Strings, chainName and chainLabel null, ints 0,
         * booleans false. An entry built this way and never filled parcels nulls and zeros without
         * error.
         */
        public AssetsListBean() {

        }

        /**
         * Android looks up this public static final field by the name CREATOR when it unparcels an
         * AssetsListBean, so the field cannot be renamed or made non-static. createFromParcel
         * hands the Parcel to the protected constructor.
         */
        public static final Creator<AssetsListBean> CREATOR = new Creator<AssetsListBean>() {
            @Override
            public AssetsListBean createFromParcel(Parcel in) {
                return new AssetsListBean(in);
            }

            @Override
            public AssetsListBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill when it reads typed arrays.
                return new AssetsListBean[size];
            }
        };

        public int getSupportLabelAddress() {
            return supportLabelAddress;
        }

        public void setSupportLabelAddress(int supportLabelAddress) {
            this.supportLabelAddress = supportLabelAddress;
        }

        public int getCurrencyCoinDecimal() {
            return currencyCoinDecimal;
        }

        public void setCurrencyCoinDecimal(int currencyCoinDecimal) {
            this.currencyCoinDecimal = currencyCoinDecimal;
        }

        public String getOtcExchangeFeeRate() {
            return otcExchangeFeeRate;
        }

        public void setOtcExchangeFeeRate(String otcExchangeFeeRate) {
            this.otcExchangeFeeRate = otcExchangeFeeRate;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMinOutVol() {
            return minOutVol;
        }

        public void setMinOutVol(String minOutVol) {
            this.minOutVol = minOutVol;
        }

        public String getMaxOutVol() {
            return maxOutVol;
        }

        public void setMaxOutVol(String maxOutVol) {
            this.maxOutVol = maxOutVol;
        }

        public String getOutFee() {
            return outFee;
        }

        public void setOutFee(String outFee) {
            this.outFee = outFee;
        }

        public String getMaxOutFee() {
            return maxOutFee;
        }

        public void setMaxOutFee(String maxOutFee) {
            this.maxOutFee = maxOutFee;
        }

        public String getOutFeeCoin() {
            return outFeeCoin;
        }

        public void setOutFeeCoin(String outFeeCoin) {
            this.outFeeCoin = outFeeCoin;
        }

        public boolean isHasLabelAddress() {
            return hasLabelAddress;
        }

        public void setHasLabelAddress(boolean hasLabelAddress) {
            this.hasLabelAddress = hasLabelAddress;
        }

        public boolean isHasAddressValid() {
            return hasAddressValid;
        }

        public void setHasAddressValid(boolean hasAddressValid) {
            this.hasAddressValid = hasAddressValid;
        }

        public String getMinInVol() {
            return minInVol;
        }

        public void setMinInVol(String minInVol) {
            this.minInVol = minInVol;
        }

        public String getMaxInVol() {
            return maxInVol;
        }

        public void setMaxInVol(String maxInVol) {
            this.maxInVol = maxInVol;
        }

        public boolean isEnabledRecharge() {
            return enabledRecharge;
        }

        public void setEnabledRecharge(boolean enabledRecharge) {
            this.enabledRecharge = enabledRecharge;
        }

        public boolean isEnabledWithdraw() {
            return enabledWithdraw;
        }

        public void setEnabledWithdraw(boolean enabledWithdraw) {
            this.enabledWithdraw = enabledWithdraw;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getMaxWithdraw24Hour() {
            return maxWithdraw24Hour;
        }

        public void setMaxWithdraw24Hour(String maxWithdraw24Hour) {
            this.maxWithdraw24Hour = maxWithdraw24Hour;
        }

        public String getFeeCurrency() {
            return feeCurrency;
        }

        public void setFeeCurrency(String feeCurrency) {
            this.feeCurrency = feeCurrency;
        }

        public int getTotalDateVol() {
            return totalDateVol;
        }

        public void setTotalDateVol(int totalDateVol) {
            this.totalDateVol = totalDateVol;
        }

        public int getTotalMonthVol() {
            return totalMonthVol;
        }

        public void setTotalMonthVol(int totalMonthVol) {
            this.totalMonthVol = totalMonthVol;
        }

        public String getMaxMonthVol() {
            return maxMonthVol;
        }

        public void setMaxMonthVol(String maxMonthVol) {
            this.maxMonthVol = maxMonthVol;
        }

        public String getMaxTransferVol() {
            return maxTransferVol;
        }

        public void setMaxTransferVol(String maxTransferVol) {
            this.maxTransferVol = maxTransferVol;
        }

        public String getMinTransferVol() {
            return minTransferVol;
        }

        public void setMinTransferVol(String minTransferVol) {
            this.minTransferVol = minTransferVol;
        }

        public String getFeeTransferVol() {
            return feeTransferVol;
        }

        public void setFeeTransferVol(String feeTransferVol) {
            this.feeTransferVol = feeTransferVol;
        }

        public int getTotalDateTransferVol() {
            return totalDateTransferVol;
        }

        public void setTotalDateTransferVol(int totalDateTransferVol) {
            this.totalDateTransferVol = totalDateTransferVol;
        }

        public String getMaxDateTransferVol() {
            return maxDateTransferVol;
        }

        public void setMaxDateTransferVol(String maxDateTransferVol) {
            this.maxDateTransferVol = maxDateTransferVol;
        }

        public int getTotalMonthTransferVol() {
            return totalMonthTransferVol;
        }

        public void setTotalMonthTransferVol(int totalMonthTransferVol) {
            this.totalMonthTransferVol = totalMonthTransferVol;
        }

        public String getMaxMonthTransferVol() {
            return maxMonthTransferVol;
        }

        public void setMaxMonthTransferVol(String maxMonthTransferVol) {
            this.maxMonthTransferVol = maxMonthTransferVol;
        }

        public String getFeeVol() {
            return feeVol;
        }

        public void setFeeVol(String feeVol) {
            this.feeVol = feeVol;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getFreeze() {
            return freeze;
        }

        public void setFreeze(String freeze) {
            this.freeze = freeze;
        }

        public String getTransferLock() {
            return transferLock;
        }

        public void setTransferLock(String transferLock) {
            this.transferLock = transferLock;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }


        public List<String> getChainName() {
            return chainName;
        }

        public void setChainName(List<String> chainName) {
            this.chainName = chainName;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getCurrencyFlag() {
            return currencyFlag;
        }

        public void setCurrencyFlag(String currencyFlag) {
            this.currencyFlag = currencyFlag;
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only special content
         * this bitmask reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(minOutVol);
            dest.writeString(maxOutVol);
            dest.writeString(outFee);
            dest.writeString(maxOutFee);
            dest.writeString(outFeeCoin);
            dest.writeByte((byte) (hasLabelAddress ? 1 : 0));
            dest.writeByte((byte) (hasAddressValid ? 1 : 0));
            dest.writeString(minInVol);
            dest.writeString(maxInVol);
            dest.writeByte((byte) (enabledRecharge ? 1 : 0));
            dest.writeByte((byte) (enabledWithdraw ? 1 : 0));
            // The first int in the layout. Mixing up writeInt and writeString for a field here
            // would not match the constructor's reads and would misalign the rest of the parcel.
            dest.writeInt(scale);
            dest.writeString(maxWithdraw24Hour);
            dest.writeString(feeCurrency);
            dest.writeInt(totalDateVol);
            dest.writeInt(totalMonthVol);
            dest.writeString(maxMonthVol);
            dest.writeString(maxTransferVol);
            dest.writeString(minTransferVol);
            dest.writeString(feeTransferVol);
            dest.writeInt(totalDateTransferVol);
            dest.writeString(maxDateTransferVol);
            dest.writeInt(totalMonthTransferVol);
            dest.writeString(maxMonthTransferVol);
            dest.writeString(feeVol);
            dest.writeString(currency);
            dest.writeString(symbol);
            dest.writeString(currencyFlag);
            dest.writeString(balance);
            dest.writeString(freeze);
            dest.writeString(transferLock);
            dest.writeString(currencyName);
            dest.writeString(otcExchangeFeeRate);
            dest.writeInt(supportLabelAddress);
            // A null chainName is written as a null list and is recreated as null on reading, not
            // as an empty list.
            dest.writeStringList(chainName);
            dest.writeInt(currencyCoinDecimal);
        }

    }
}
