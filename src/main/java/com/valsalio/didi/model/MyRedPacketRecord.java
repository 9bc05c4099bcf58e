/*
 * Wraps a list of rows, each describing one record with a sender name, an integer status, an
 * amount, a symbol, a time and a type. The outer class only holds the list reference given to
 * setRows. The nested RowsBean keeps every value except the status as text, so callers must parse
 * amounts or times themselves. Both classes are Serializable, and the nested rows must be
 * serializable too for the list to serialize, which they are.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class MyRedPacketRecord implements Serializable {
    /**
     * Stays null until setRows is called; getRows hands back that same list reference.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String sendUserName;
        private int transactionStatus;
        private String amount;
        private String symbol;
        private String transactionTime;
        private String redPacketType;

        public String getSendUserName() {
            return sendUserName;
        }

        public void setSendUserName(String sendUserName) {
            this.sendUserName = sendUserName;
        }

        public int getTransactionStatus() {
            return transactionStatus;
        }

        public void setTransactionStatus(int transactionStatus) {
            this.transactionStatus = transactionStatus;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getTransactionTime() {
            return transactionTime;
        }

        public void setTransactionTime(String transactionTime) {
            this.transactionTime = transactionTime;
        }

        public String getRedPacketType() {
            return redPacketType;
        }

        public void setRedPacketType(String redPacketType) {
            this.redPacketType = redPacketType;
        }

    }

}
