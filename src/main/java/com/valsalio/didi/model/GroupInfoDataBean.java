/*
 * Holds one batch of GroupInfoModel entries alongside batch, totalBatch, last and v values, as
 * plain getters and setters with no checks.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;

public class GroupInfoDataBean {
    private String batch;
    private String totalBatch;
    private String v;
    private boolean last;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getTotalBatch() {
        return totalBatch;
    }

    public void setTotalBatch(String totalBatch) {
        this.totalBatch = totalBatch;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public ArrayList<GroupInfoModel> getArrs() {
        return arrs;
    }

    public void setArrs(ArrayList<GroupInfoModel> arrs) {
        this.arrs = arrs;
    }

    /**
     * Declared below its accessors but an ordinary field; it stays null until setArrs, and getArrs
     * returns that same list.
     */
    private ArrayList<GroupInfoModel> arrs;


}
