/*
 * Holds one page of rows plus a total page count kept as a string. Each nested RowsBean stores a
 * user head, a user name, a quantity, a currency code and a creation time, all as text with no
 * parsing or checks. Because the page count is a string, callers must convert it before comparing
 * it with a page number.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class NewDevContentBean implements Serializable {
    private String totalPage;
    /**
     * Null until setRows runs; the getter returns that same list reference.
     */
    private List<RowsBean> rows;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String userHead;
        private String userName;
        /**
         * Quantity is text, so its numeric formatting and precision stay exactly as supplied.
         */
        private String quantity;
        private String currencyCode;
        private String createdOn;

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

    }

}
