/*
 * Wraps a nested DataBean that declares no fields, so the only information an instance carries is
 * whether data is null.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class DealCenterCallBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

    }

}
