/*
 * Nests three levels: the outer class holds a count and an OrderListBosBean, which in turn holds a
 * total page count and a list of RowsBean entries. Each row carries integer type and status codes,
 * pay and get amounts with their currencies, progress, a countdown, an end time, the receiver's
 * avatar and nickname, and an order id. The count sits outside the paged list, so it is separate
 * from both totalPage and the number of rows, and nothing here keeps them consistent. Every level
 * is Serializable, so the whole tree can be serialized together.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class OtcListBean implements Serializable {
    /**
     * Null until set; reaching the rows means calling getOrderListBos().getRows(), so callers must
     * check both steps for null.
     */
    private OrderListBosBean orderListBos;
    /**
     * Defaults to 0 and is not derived from the rows.
     */
    private int count;

    public OrderListBosBean getOrderListBos() {
        return orderListBos;
    }

    public void setOrderListBos(OrderListBosBean orderListBos) {
        this.orderListBos = orderListBos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Declared static, so it can be created without an OtcListBean instance.
     */
    public static class OrderListBosBean implements Serializable {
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
            /**
             * type and status are raw ints; their values are not interpreted here.
             */
            private int type;
            private int status;
            private String payAmount;
            private String payCurrency;
            private String getAmount;
            private String getCurrency;
            private String progress;
            /**
             * countDown and entTime are strings; this class does no time arithmetic.
             */
            private String countDown;
            private String entTime;
            /**
             * Describes the receiver; the row has no fields for the sending side.
             */
            private String receiverAvatar;
            private String receiverNickName;
            /**
             * A text identifier for the row's order, stored as given.
             */
            private String orderId;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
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

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }

            public String getCountDown() {
                return countDown;
            }

            public void setCountDown(String countDown) {
                this.countDown = countDown;
            }

            public String getEntTime() {
                return entTime;
            }

            public void setEntTime(String entTime) {
                this.entTime = entTime;
            }

            public String getReceiverAvatar() {
                return receiverAvatar;
            }

            public void setReceiverAvatar(String receiverAvatar) {
                this.receiverAvatar = receiverAvatar;
            }

            public String getReceiverNickName() {
                return receiverNickName;
            }

            public void setReceiverNickName(String receiverNickName) {
                this.receiverNickName = receiverNickName;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

        }

    }

}
