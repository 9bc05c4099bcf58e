/*
 * Holds a single result string, null until set, with a getter and setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GTSecondBean implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
