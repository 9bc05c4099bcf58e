package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class FriendsLsitBean_NewFriend implements Serializable {
    private List<FriendsLsitBean.RowsBean> rows;
    private int pageNo;

    public List<FriendsLsitBean.RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<FriendsLsitBean.RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

}
