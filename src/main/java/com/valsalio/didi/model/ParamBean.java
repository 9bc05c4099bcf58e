/*
 * A single keyword and value pair kept as two strings; this class does no lookup, parsing or
 * validation of either.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class ParamBean implements Serializable {
    private String keyword;
    private String value;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
