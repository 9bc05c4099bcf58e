/*
 * Data holder for one item: an id, names and descriptions with separate English variants, two
 * price strings, a symbol and a currency, a validity time and a click flag. Every field is plain
 * storage with a getter and setter; nothing is formatted, chosen by language or computed.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class VipGoodsBean implements Serializable {
    private String vipGoodId;
    private String name;
    /**
     * The English variants are separate fields; no fallback between name and nameEn, or describe
     * and describeEn, happens here.
     */
    private String nameEn;
    private String describe;
    private String describeEn;
    /**
     * Both prices are Strings, so this class does no parsing, comparison or currency formatting.
     */
    private String price;
    private String originalPrice;
    private String symbol;
    private String currency;
    /**
     * An int with no unit fixed here; 0 when unset.
     */
    private int validityTime;
    /**
     * The field is isClick but the accessors are isClick() and setClick, so by JavaBean rules the
     * property is named click.
     */
    private boolean isClick;

    public String getVipGoodId() {
        return vipGoodId;
    }

    public void setVipGoodId(String vipGoodId) {
        this.vipGoodId = vipGoodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribeEn() {
        return describeEn;
    }

    public void setDescribeEn(String describeEn) {
        this.describeEn = describeEn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(int validityTime) {
        this.validityTime = validityTime;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

}
