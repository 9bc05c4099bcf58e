/*
 * Groups several lists of entries under one base number: three lists of CurrencyInfoBean, one of
 * GroupRuleBean and one of DiscountBean. Each getter returns the stored list reference itself, and
 * each setter stores the caller's list as given. Changes made to a list through either side
 * therefore show up on the other. A list field is null until its setter is called, because nothing
 * here creates an empty list.
 */
package com.valsalio.didi.model;

import java.util.List;

/**
 * {
 * "baseGroupNumber": 1,
 * "listCost":[{
 * "id": "7",
 * "currency": "MING",
 * "numbers": "100.000000000000000000",
 * "isDefault": 1
 * }],
 * "listBuyCost":[{
 * "id": "7",
 * "numbers": "50.000000000000000000",
 * "currency": "MING"
 * }],
 * "listRule":[{
 * "fileId": "a5aa2a205b7b4df185f7cbf76da70107",
 * "ruleId": "0E7FDB8169774758AABDE50C82DB6878",
 * "sign": "0df2a24ea6394e829e9f81d9e3276fb1"
 * }],
 * "listDiscount":[{
 * "currency": "MING",
 * "groupNumberDiscount":[{
 * "discount": "0.9",
 * "number": "20"
 * }]
 * }]
 * }
 */

public class ExpandRuleBean {

    /**
     * baseGroupNumber : 1
     * listCost : [{"id":"7","lableStr":"2.6MING","numbers":"100.000000000000000000","currency":"MING","isDefault":1,"isChecked":true},{"id":"7","numbers":"50.000000000000000000","currency":"USER"}]
     * listBuyCost : [{"id":"7","numbers":"50.000000000000000000","currency":"MING"}]
     * listRule : [{"fileId":"a5aa2a205b7b4df185f7cbf76da70107","ruleId":"0E7FDB8169774758AABDE50C82DB6878","sign":"0df2a24ea6394e829e9f81d9e3276fb1"}]
     * listDiscount : [{"currency":"MING","groupNumberDiscount":[{"discount":"0.9","number":"20"}]}]
     */

    private int baseGroupNumber;
    /**
     * listCost, listBuyCost and listUpdateCost share the element type CurrencyInfoBean. Fields
     * such as isChecked, lableStr and totalPrice therefore exist on the entries of all three
     * lists.
     */
    private List<CurrencyInfoBean> listCost;
    private List<CurrencyInfoBean> listBuyCost;
    /**
     * listUpdateCost does not appear in the sample above. Like the other lists, it stays null
     * unless setListUpdateCost is called.
     */
    private List<CurrencyInfoBean> listUpdateCost;
    private List<GroupRuleBean> listRule;
    private List<DiscountBean> listDiscount;

    public List<CurrencyInfoBean> getListUpdateCost() {
        return listUpdateCost;
    }

    public void setListUpdateCost(List<CurrencyInfoBean> listUpdateCost) {
        this.listUpdateCost = listUpdateCost;
    }

    public List<CurrencyInfoBean> getListCost() {
        return listCost;
    }

    public void setListCost(List<CurrencyInfoBean> listCost) {
        this.listCost = listCost;
    }

    public List<CurrencyInfoBean> getListBuyCost() {
        return listBuyCost;
    }

    public void setListBuyCost(List<CurrencyInfoBean> listBuyCost) {
        this.listBuyCost = listBuyCost;
    }

    public List<DiscountBean> getListDiscount() {
        return listDiscount;
    }

    public void setListDiscount(List<DiscountBean> listDiscount) {
        this.listDiscount = listDiscount;
    }

    public List<GroupRuleBean> getListRule() {
        return listRule;
    }

    public void setListRule(List<GroupRuleBean> listRule) {
        this.listRule = listRule;
    }

    /**
     * baseGroupNumber reads 0 when it has never been set, and 1 in the sample.
     */
    public int getBaseGroupNumber() {
        return baseGroupNumber;
    }

    public void setBaseGroupNumber(int baseGroupNumber) {
        this.baseGroupNumber = baseGroupNumber;
    }
}
