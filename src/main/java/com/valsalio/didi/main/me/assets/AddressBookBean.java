/*
 * Holds one page of address rows as a list of RowsBean objects with plain getters and setters.
 * getRows never returns null: if no list is set, it creates an empty one on the call and keeps it,
 * so callers can iterate or add without a null check.
 */
package com.valsalio.didi.main.me.assets;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the withdrawal address book.
 */
public class AddressBookBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        // The created list is stored, so items added to the returned list stay in the bean; after
        // setRows(null), the next call starts a fresh empty list.
        if (rows == null) rows = new ArrayList<>();
        return rows;
    }

    /**
     * The caller's list is kept as given, so later changes to it show through getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A saved address: its name and remark, the coin, the chain and the memo/tag where needed.
     */
    public static class RowsBean {
        /**
         * All row fields are strings with no defaults, so any of them is null until set.
         */
        private String addressId;
        private String addressName;
        private String address;
        private String labelAddress;
        private String remark;
        private String currency;
        private String symbol;
        private String linkType;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLabelAddress() {
            return labelAddress;
        }

        public void setLabelAddress(String labelAddress) {
            this.labelAddress = labelAddress;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }
    }
}
