/*
 * Models an account valuation summary: overall totals, a valuation currency and a list of
 * per-account entries held in the nested AssetResListBean. Every amount stays a String, so no
 * parsing or rounding happens here and callers must convert before any arithmetic. The class only
 * stores and returns what it is given; nothing computes the totals from the list entries.
 */
package com.valsalio.didi.model;

import java.util.List;

public class AccountCapitalVaBeand {


    private String totalAvaliableValuationAmount;
    private String totalPriceAmount;
    private String valuationCurrency;
    /**
     * Null until set; the getter hands back the stored list reference itself.
     */
    private List<AssetResListBean> assetResList;

    public String getTotalAvaliableValuationAmount() {
        return totalAvaliableValuationAmount;
    }

    public void setTotalAvaliableValuationAmount(String totalAvaliableValuationAmount) {
        this.totalAvaliableValuationAmount = totalAvaliableValuationAmount;
    }

    public String getTotalPriceAmount() {
        return totalPriceAmount;
    }

    public void setTotalPriceAmount(String totalPriceAmount) {
        this.totalPriceAmount = totalPriceAmount;
    }

    public String getValuationCurrency() {
        return valuationCurrency;
    }

    public void setValuationCurrency(String valuationCurrency) {
        this.valuationCurrency = valuationCurrency;
    }

    public List<AssetResListBean> getAssetResList() {
        return assetResList;
    }

    public void setAssetResList(List<AssetResListBean> assetResList) {
        this.assetResList = assetResList;
    }

    /**
     * Static nested, so entries exist without an outer AccountCapitalVaBeand; each holds one
     * account's type code, name and amount.
     */
    public static class AssetResListBean {

        /**
         * Primitive int, so an unset type reads as 0 rather than null.
         */
        private int accountType;
        private String accountName;
        private String valuationAmount;

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getValuationAmount() {
            return valuationAmount;
        }

        public void setValuationAmount(String valuationAmount) {
            this.valuationAmount = valuationAmount;
        }
    }
}
