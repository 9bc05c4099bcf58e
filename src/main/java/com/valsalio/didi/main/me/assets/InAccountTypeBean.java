package com.valsalio.didi.main.me.assets;

/**
 * An account funds can be moved into (type) and its display name (value).
 */
public class InAccountTypeBean {
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
