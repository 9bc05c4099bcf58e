/*
 * Holds a page number with the list of FollowFansBean rows for that page; pageNo defaults to 0 and
 * rows stays null until set.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class ResponseFollowFans implements Serializable {
    private int pageNo;
    private List<FollowFansBean> rows;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<FollowFansBean> getRows() {
        return rows;
    }

    public void setRows(List<FollowFansBean> rows) {
        this.rows = rows;
    }

}
