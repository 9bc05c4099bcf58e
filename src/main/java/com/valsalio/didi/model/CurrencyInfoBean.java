/*
 * Describes one currency option, with its amounts kept as text. It also has totalPrice, isChecked
 * and lableStr, which the class itself never fills in. Every accessor only reads or writes its own
 * field. Because the class is Serializable, an instance can be written out whole with Java
 * serialization, including any values computed after loading.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

/**
 * {
 * "id": "7",
 * "currency": "MING",
 * "numbers": "100.000000000000000000",
 * "isDefault": 1
 * }
 */
public class CurrencyInfoBean implements Serializable {

    /**
     * id : 7
     * numbers : 100.000000000000000000
     * currency : MING
     * isDefault : 1
     * totalPrice:数据使用时计算
     * isChecked:数据使用时计算
     */

    private String id;
    private String buyAmount;
    private String expandAmount;
    private String currency;
    /**
     * isDefault is an int flag, 1 in the sample, not a boolean. It reads 0 when it has never been
     * set.
     */
    private int isDefault;
    private String lableStr;
    private double totalPrice;
    /**
     * isChecked starts false. Its accessors are isChecked and setChecked, so under JavaBeans
     * naming the property is called checked, not isChecked.
     */
    private boolean isChecked;
    /**
     * scale starts at 0 and totalAmount starts as null until their setters run.
     */
    private int scale;
    private String totalAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public String getExpandAmount() {
        return expandAmount;
    }

    public void setExpandAmount(String expandAmount) {
        this.expandAmount = expandAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLableStr() {
        return lableStr;
    }

    public void setLableStr(String lableStr) {
        this.lableStr = lableStr;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
