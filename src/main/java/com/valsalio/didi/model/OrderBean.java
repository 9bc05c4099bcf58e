/*
 * Pairs an order id with a list of CurrencyInfoBean cost entries; the list reference is stored and
 * returned as is, and it is null until set.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private String orderId;
    private List<CurrencyInfoBean> listCost;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<CurrencyInfoBean> getListCost() {
        return listCost;
    }

    public void setListCost(List<CurrencyInfoBean> listCost) {
        this.listCost = listCost;
    }

}
