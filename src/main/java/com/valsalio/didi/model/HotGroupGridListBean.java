/*
 * Pairs an integer type number with its list of GroupDataBean entries; the constructor sets both
 * together, and the list is kept as the same reference that was passed in, not a copy.
 */
package com.valsalio.didi.model;

import java.util.ArrayList;

public class HotGroupGridListBean {
    private int typeName;
    private ArrayList<GroupDataBean> typeDate;

    public HotGroupGridListBean(int typeName, ArrayList<GroupDataBean> typeDate) {
        this.typeName = typeName;
        this.typeDate = typeDate;
    }

    public int getTypeName() {
        return typeName;
    }

    public void setTypeName(int typeName) {
        this.typeName = typeName;
    }

    public ArrayList<GroupDataBean> getTypeDate() {
        return typeDate;
    }

    public void setTypeDate(ArrayList<GroupDataBean> typeDate) {
        this.typeDate = typeDate;
    }
}
