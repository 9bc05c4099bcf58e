/*
 * Pairs a time string with a selection flag. The only constructor needs both values, and setSelect
 * changes the flag in place, so one instance can be reused as the selection moves.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class SaveTimeBean implements Serializable {
    private String time;
    private boolean isSelect;
    public SaveTimeBean(String time, boolean isSelect) {
    this.time = time;
    this.isSelect = isSelect;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
