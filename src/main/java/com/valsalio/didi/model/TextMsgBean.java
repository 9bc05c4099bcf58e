/*
 * Holds a text and an optional parse mode; the constructor sets only the text, so parse_mode stays
 * null until setParse_mode is called.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class TextMsgBean implements Serializable {
    private String text;
    private String parse_mode;
    public TextMsgBean(String text) {
    this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParse_mode() {
        return parse_mode;
    }

    public void setParse_mode(String parse_mode) {
        this.parse_mode = parse_mode;
    }

}
