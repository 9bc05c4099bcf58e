/*
 * Carries one page of results: a list of RowsBean rows and the page number, with plain getters and
 * setters and no checks.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class FriendsLsitBean_NewFriend implements Serializable {
    private List<RowsBean> rows;
    /**
     * pageNo stays 0 until set, and nothing here ties it to the rows list.
     */
    private int pageNo;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

}
