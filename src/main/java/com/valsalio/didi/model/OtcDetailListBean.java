/*
 * Holds one page of rows together with the total number of pages as an int. Each nested RowsBean
 * records a nickname, an avatar, the pay and get amounts with their currencies, and a time string.
 * All values are stored as given, and amounts stay strings, so their precision is not changed
 * here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class OtcDetailListBean implements Serializable {
    /**
     * An int that defaults to 0, unlike NewDevContentBean, which keeps its page total as a string,
     * so a caller can compare it directly with a page index.
     */
    private int totalPage;
    private List<RowsBean> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String avatar;
        private String nickName;
        private String payAmount;
        private String payCurrency;
        private String getAmount;
        private String getCurrency;
        /**
         * Time is kept as a string in whatever format it was set.
         */
        private String time;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getPayCurrency() {
            return payCurrency;
        }

        public void setPayCurrency(String payCurrency) {
            this.payCurrency = payCurrency;
        }

        public String getGetAmount() {
            return getAmount;
        }

        public void setGetAmount(String getAmount) {
            this.getAmount = getAmount;
        }

        public String getGetCurrency() {
            return getCurrency;
        }

        public void setGetCurrency(String getCurrency) {
            this.getCurrency = getCurrency;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

}
