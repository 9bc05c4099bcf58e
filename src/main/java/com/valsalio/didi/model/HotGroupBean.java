/*
 * Receives a Gson-parsed JSON object whose keys are the strings "1" to "10", each mapping to an
 * array of groups. The @SerializedName annotations bind each key to the matching typeN field, and
 * callers read the lists back through getType1 to getType10, one getter per key.
 */
package com.valsalio.didi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotGroupBean {

    /**
     * Gson matches the JSON key "1" exactly, so a response that uses any other key, such as
     * "type1", leaves this field null.
     */
    @SerializedName(value = "1")
    private ArrayList<GroupDataBean> type1;
    @SerializedName(value = "2")
    private ArrayList<GroupDataBean> type2;
    @SerializedName(value = "3")
    private ArrayList<GroupDataBean> type3;
    @SerializedName(value = "4")
    private ArrayList<GroupDataBean> type4;
    @SerializedName(value = "5")
    private ArrayList<GroupDataBean> type5;
    @SerializedName(value = "6")
    private ArrayList<GroupDataBean> type6;
    @SerializedName(value = "7")
    private ArrayList<GroupDataBean> type7;
    @SerializedName(value = "8")
    private ArrayList<GroupDataBean> type8;
    @SerializedName(value = "9")
    private ArrayList<GroupDataBean> type9;
    @SerializedName(value = "10")
    private ArrayList<GroupDataBean> type10;

    /**
     * Returns null, not an empty list, when the response had no "1" key, so a caller must check
     * before iterating; the same holds for every typeN getter.
     */
    public ArrayList<GroupDataBean> getType1() {
        return type1;
    }

    public void setType1(ArrayList<GroupDataBean> type1) {
        this.type1 = type1;
    }

    public ArrayList<GroupDataBean> getType2() {
        return type2;
    }

    public void setType2(ArrayList<GroupDataBean> type2) {
        this.type2 = type2;
    }

    public ArrayList<GroupDataBean> getType3() {
        return type3;
    }

    public void setType3(ArrayList<GroupDataBean> type3) {
        this.type3 = type3;
    }

    public ArrayList<GroupDataBean> getType4() {
        return type4;
    }

    public void setType4(ArrayList<GroupDataBean> type4) {
        this.type4 = type4;
    }

    public ArrayList<GroupDataBean> getType5() {
        return type5;
    }

    public void setType5(ArrayList<GroupDataBean> type5) {
        this.type5 = type5;
    }

    public ArrayList<GroupDataBean> getType6() {
        return type6;
    }

    public void setType6(ArrayList<GroupDataBean> type6) {
        this.type6 = type6;
    }

    public ArrayList<GroupDataBean> getType7() {
        return type7;
    }

    public void setType7(ArrayList<GroupDataBean> type7) {
        this.type7 = type7;
    }

    public ArrayList<GroupDataBean> getType8() {
        return type8;
    }

    public void setType8(ArrayList<GroupDataBean> type8) {
        this.type8 = type8;
    }

    public ArrayList<GroupDataBean> getType9() {
        return type9;
    }

    public void setType9(ArrayList<GroupDataBean> type9) {
        this.type9 = type9;
    }

    public ArrayList<GroupDataBean> getType10() {
        return type10;
    }

    public void setType10(ArrayList<GroupDataBean> type10) {
        this.type10 = type10;
    }


}
