/*
 * Holds one batch of a paged result: batch and totalBatch as Strings, a String v, a boolean last,
 * and the batch's items in arrs as a list of FriendInfoModel. The getters and setters only move
 * values in and out. A reader must therefore parse batch and totalBatch to compare them, and must
 * check arrs for null, which it is until setArrs runs.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;

/**
 * {
 * "batch": "1",
 * "totalBatch": "1",
 * "v": "1584039987458",
 * "last": true,
 * "arrs": [
 * {
 * "md5": "c5aa9ed58ae53e95345ce9cf2a8b4e9a",
 * "itemId": null,
 * "linkItemId": 2,
 * "itemType": 14,
 * "data": {
 * "did": "c161163422314757ad96d1952cd56142",
 * "friendType": 0,
 * "userId": 100044,
 * "walletPubKey": "",
 * "type": 2,
 * "version": 1584020867141,
 * "ts": 0,
 * "userMedal": 10
 * }
 * }
 * ]
 */

public class FriendInfoDataBean {

    /**
     * batch : 1
     * totalBatch : 1
     * v : 1584039987458
     * last : true
     * arrs : [{"md5":"c5aa9ed58ae53e95345ce9cf2a8b4e9a","itemId":null,"linkItemId":2,"itemType":14,"data":{"did":"c161163422314757ad96d1952cd56142","friendType":0,"userId":100044,"walletPubKey":"","type":2,"version":1584020867141,"ts":0,"userMedal":10}}]
     */

    private String batch;
    private String totalBatch;
    private String v;
    /**
     * last defaults to false, so an object that was never filled in reads as not being the final
     * batch.
     */
    private boolean last;
    /**
     * arrs is declared as ArrayList rather than List, so setArrs accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<FriendInfoModel> arrs;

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

    public ArrayList<FriendInfoModel> getArrs() {
        return arrs;
    }

    public void setArrs(ArrayList<FriendInfoModel> arrs) {
        this.arrs = arrs;
    }

}
