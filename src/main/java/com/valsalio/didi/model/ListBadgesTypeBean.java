/*
 * Groups badges under one badge type, with two int values for the names shown for that type.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章类型
 *
 */

public class ListBadgesTypeBean {

    private int nameStringId;
    private int nameTypeStringId;//等级类型名称
    /**
     * Starts as an empty list, so getListBadgesBeans returns a live list that callers can add to
     * directly; it is null only after setListBadgesBeans(null).
     */
    private List<ListBadgesBean> listBadgesBeans = new ArrayList<>();

    public int getNameStringId() {
        return nameStringId;
    }

    public void setNameStringId(int nameStringId) {
        this.nameStringId = nameStringId;
    }

    public int getNameTypeStringId() {
        return nameTypeStringId;
    }

    public void setNameTypeStringId(int nameTypeStringId) {
        this.nameTypeStringId = nameTypeStringId;
    }

    public List<ListBadgesBean> getListBadgesBeans() {
        return listBadgesBeans;
    }

    public void setListBadgesBeans(List<ListBadgesBean> listBadgesBeans) {
        this.listBadgesBeans = listBadgesBeans;
    }



}
