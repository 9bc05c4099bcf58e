/*
 * Wraps one String under the field name data; getData returns null until setData runs.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class DataStringBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
